package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/** Part of the NetEase UI kit stand-in (stubs/): a round avatar. */
public class HeadImageView extends RoundedImageView {
    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOval(true);
    }

    /** Shows the IM user's avatar; with the IM service out of reach, the avatar is left as it is. */
    public void loadBuddyAvatar(String account) {
    }
}
