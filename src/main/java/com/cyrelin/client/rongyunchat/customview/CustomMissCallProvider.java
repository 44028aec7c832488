/*
 * Rong IM message provider for CustomMissCallMessage. It shows the fixed text "对方正忙" both in the
 * bubble and in the conversation summary, whatever the message contains. newView inflates the
 * missed-call layout and stores a ViewHolder as the view's tag. bindView casts that tag back and
 * sets the text, and click and long-click do nothing.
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
import com.cyrelin.client.rongyunchat.message.CustomMissCallMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = CustomMissCallMessage.class)
public class CustomMissCallProvider extends IContainerItemProvider.MessageProvider<CustomMissCallMessage> {

    @Override
    public void bindView(View view, int i, CustomMissCallMessage callMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // The same fixed text is written on every bind, so no field of callMessage is read.
        holder.textView.setText("对方正忙");

    }

    @Override
    public Spannable getContentSummary(CustomMissCallMessage callMessage) {
        // The summary ignores the message, so every missed-call entry reads the same in the list.
        return new SpannableString("对方正忙");
    }

    @Override
    public void onItemClick(View view, int i, CustomMissCallMessage callMessage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, CustomMissCallMessage callMessage, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // The layout is inflated without a parent view, and its label is cached for bindView.
        View view = LayoutInflater.from(context).inflate(R.layout.nim_message_item_missed_call, null);
        ViewHolder holder = new ViewHolder();
        holder.imageview = (ImageView) view.findViewById(R.id.message_item_avchat_type_img);
        holder.textView = (TextView) view.findViewById(R.id.message_item_avchat_state);
        view.setTag(holder);
        return view;
    }
    /**
     * Holds the views found once in newView; only textView is written when binding.
     */
    class ViewHolder{
        private ImageView imageview;
        private TextView textView;
    }

}
