/*
 * Shows a busy-call message. The base holder inflates the layout named by getContentResId,
 * inflateContentView then looks up its views, and bindContentView writes fixed busy text once a
 * message with an attachment is bound.
 */
package com.cyrelin.client.chat.avchat.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.chat.avchat.extension.CallRefuseAttachment;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;

/**
 * 对方正忙
 */

public class MsgViewHolderCallRefuse extends MsgViewHolderBase {


    private ImageView image;
    private TextView textView;

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_call_refuse;
    }


    @Override
    protected void inflateContentView() {
        image = (ImageView) findView(R.id.message_item_avchat_type_img);
        textView = (TextView) findView(R.id.message_item_avchat_state);
    }

    @Override
    protected void bindContentView() {
        if (message == null || message.getAttachment() == null) {
            return;
        }
        refreshContent();

    }

    private void refreshContent() {

        // This cast throws ClassCastException if the bound attachment is not a
        // CallRefuseAttachment.
        CallRefuseAttachment attachment = (CallRefuseAttachment) message.getAttachment();
        if (attachment==null){
            return;
        }
        // The label is constant because CallRefuseAttachment holds no data to show.
        textView.setText("对方正忙");
    }
}
