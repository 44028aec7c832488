/*
 * Opens a FlowerDlg in the DialogFullscreen style for the user id fuid, from the given context.
 */
package com.cyrelin.client.util;

import android.content.Context;

import com.cyrelin.client.R;
import com.cyrelin.client.fairy.FlowerDlg;

public class SendflowerUtil {
    public static void sendFlower(Context mContext, int fuid)
    {
        FlowerDlg flowerDlg = new FlowerDlg(mContext, R.style.DialogFullscreen, fuid);
        flowerDlg.show();
    }
}
