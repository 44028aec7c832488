package com.cyrelin.client.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks where a picture comes from, as soon as it is made, and starts that screen for a result in
 * the given activity: REQUEST_ALBUM picks from the album (read back with getAlbumPath and the
 * result's data), REQUEST_CAMERA takes a photo into a file of its own (read back with
 * getPhotoPath).
 */
public class PhotoUtil {
    public static final int REQUEST_ALBUM = 0;
    public static final int REQUEST_CAMERA = 1;
    private static final int MAX_EDGE = 1280;
    private static String photoPath;

    public PhotoUtil(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"从相册选择", "拍照"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            activity.startActivityForResult(pick, REQUEST_ALBUM);
                        } else {
                            File file = new File(activity.getCacheDir(), "camera.jpg");
                            photoPath = file.getAbsolutePath();
                            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            activity.startActivityForResult(capture, REQUEST_CAMERA);
                        }
                    }
                }).show();
    }

    /**
     * The picked picture copied to a file of the app's cache, and that file's path; null when the
     * result has no picture or it can't be read.
     */
    public static String getAlbumPath(Context context, Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), "album.jpg");
        try (InputStream in = context.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** The file the last photo was taken into. */
    public static String getPhotoPath() {
        return photoPath;
    }

    /** Decodes the file, halved as often as needed to bring its longer edge to 1280 or under. */
    public static Bitmap readBitmapAutoSize(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_EDGE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
