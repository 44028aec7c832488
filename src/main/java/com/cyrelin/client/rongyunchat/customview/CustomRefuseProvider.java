/*
 * Rong IM message provider for CustomRefuseMessage. It behaves like CustomMissCallProvider but
 * inflates the call-refuse layout: both the bubble and the summary show the fixed text "对方正忙".
 * newView caches the image and label in a ViewHolder set as the tag, and bindView reads it back to
 * set the text. Click and long-click handlers are empty.
 */
package com.cyrelin.client.rongyunchat.customview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.rongyunchat.message.CustomRefuseMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = CustomRefuseMessage.class)
public class CustomRefuseProvider extends IContainerItemProvider.MessageProvider<CustomRefuseMessage> {
    @Override
    public void bindView(View view, int i, CustomRefuseMessage refuseMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // The text is the same for every refuse message, and nothing is read from refuseMessage.
        holder.textView.setText("对方正忙");
    }

    @Override
    public Spannable getContentSummary(CustomRefuseMessage refuseMessage) {
        // A constant summary, so every refused call looks the same in the conversation list.
        return new SpannableString("对方正忙");
    }

    @Override
    public void onItemClick(View view, int i, CustomRefuseMessage refuseMessage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, CustomRefuseMessage refuseMessage, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // The layout is inflated without a parent, and the holder set as the tag lets bindView
        // avoid new lookups.
        View view = LayoutInflater.from(context).inflate(R.layout.nim_message_item_call_refuse, null);
        ViewHolder holder = new ViewHolder();
        holder.imageview = (ImageView) view.findViewById(R.id.message_item_avchat_type_img);
        holder.textView = (TextView) view.findViewById(R.id.message_item_avchat_state);
    view.setTag(holder);
        return view;
    }

    class ViewHolder{
        private ImageView imageview;
        private TextView textView;
    }
}
