/*
 * Rong IM message provider for CustomFlowerMessage, registered through ProviderTag. newView
 * inflates the bubble layout and stores a ViewHolder as the view's tag, and bindView later reads
 * that tag back. The count text "x" followed by the gift number is set only when the message
 * object name is "sendgift". getContentSummary uses the message's msg text, and both click
 * handlers do nothing.
 */
package com.cyrelin.client.rongyunchat.customview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.rongyunchat.message.CustomFlowerMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = CustomFlowerMessage.class)
public class CustomFlowerItemProvider extends IContainerItemProvider.MessageProvider<CustomFlowerMessage> {


    @Override
    public void bindView(View view, int position, CustomFlowerMessage customFlowerMessage, UIMessage uiMessage) {
        // The cast works because every view given here was produced by newView, which sets this
        // tag.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if(uiMessage.getObjectName().equals("sendgift")){
            // For example, a gift number of 3 shows "x3".
            viewHolder.tv_flower.setText("x"+customFlowerMessage.getGiftNumber());
        }
    }

    @Override
    public Spannable getContentSummary(CustomFlowerMessage customFlowerMessage) {
        return new SpannableString(customFlowerMessage.getMsg());
    }

    @Override
    public void onItemClick(View view, int i, CustomFlowerMessage customFlowerMessage, UIMessage uiMessage) {
    }

    @Override
    public void onItemLongClick(View view, int i, CustomFlowerMessage customFlowerMessage, UIMessage uiMessage) {

    }

    @Override
    public View newView(final Context context, ViewGroup viewGroup) {
        // The layout is inflated without a parent, so the root layout params from the XML are not
        // applied here.
        View view = LayoutInflater.from(context).inflate(R.layout.nim_message_item_flower,  null);
         ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_flower = (TextView) view.findViewById(R.id.message_item_flower_msg);
        view.setTag(viewHolder);
        return view;
    }
     class ViewHolder{
        TextView tv_flower;
    }
}
