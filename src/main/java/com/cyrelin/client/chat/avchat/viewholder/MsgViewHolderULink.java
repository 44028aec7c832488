/*
 * Shows a finished call's length. On bind, the ULinkAttachment duration is narrowed to int,
 * formatted by TimeUtil.secToTime, and written after a fixed duration prefix into a label coloured
 * white.
 */
package com.cyrelin.client.chat.avchat.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.chat.avchat.extension.ULinkAttachment;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;

/**
 * 通话时长
 */

public class MsgViewHolderULink extends MsgViewHolderBase {

    private ImageView typeImage;
    private TextView statusLabel;

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_ulink;
    }

    @Override
    protected void inflateContentView() {
        typeImage = (ImageView) findViewById(R.id.message_item_avchat_type_img);
        statusLabel = (TextView) findViewById(R.id.message_item_avchat_state);
    }

    @Override
    protected void bindContentView() {
        // If the attachment is missing, the label keeps whatever it showed before.
        if (message.getAttachment() != null) {
            refreshContent();
        }
    }

    private void refreshContent() {
        ULinkAttachment attachment = (ULinkAttachment) message.getAttachment();
        if (attachment==null){
            return;
        }
        long duration = attachment.getDuration();
        // The cast keeps values up to Integer.MAX_VALUE unchanged, so 125 is passed as 125; larger
        // longs wrap around.
        String textString = TimeUtil.secToTime((int) duration);
        // 0xFFFFFFFF is ARGB for fully opaque white.
        statusLabel.setTextColor(0xFFFFFFFF);
        statusLabel.setText("通话时长 "+textString);
    }
}
