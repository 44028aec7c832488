package com.cyrelin.client.util;

import android.graphics.Bitmap;

import com.cyrelin.client.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    /**
     * The largest centred square of the bitmap, scaled to size by size (or kept, if smaller).
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int size) {
        if (bitmap == null) {
            return null;
        }
        int edge = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - edge) / 2,
                (bitmap.getHeight() - edge) / 2, edge, edge);
        return edge > size ? Bitmap.createScaledBitmap(square, size, size, true) : square;
    }

    /** Saves the bitmap as a JPEG under the app's cache folder; null if it can't be written. */
    public static File SaveBitmap(String name, Bitmap bitmap) {
        File file = new File(MainApplication.getContext().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }
}
