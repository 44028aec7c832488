/*
 * Shows a flower message. After the base holder inflates the flower layout, a single label is
 * looked up and filled with the FlowerAttachment's msg text on each bind.
 */
package com.cyrelin.client.chat.avchat.viewholder;

import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.chat.avchat.extension.FlowerAttachment;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;

public class MsgViewHolderFlower extends MsgViewHolderBase {

    private TextView tv_flower;

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_flower;
    }

    @Override
    protected void inflateContentView() {

        tv_flower = (TextView) findViewById(R.id.message_item_flower_msg);

    }

    @Override
    protected void bindContentView() {

        // A message without an attachment leaves the label untouched.
        if (message.getAttachment() != null) {
            refreshContent();
        }
    }

    private void refreshContent() {
        FlowerAttachment attachment = (FlowerAttachment) message.getAttachment();
        if (attachment==null){
            return;
        }
        // A null msg, from an attachment packed without text, makes the TextView show empty text.
        tv_flower.setText(attachment.getMsg());
    }
}
