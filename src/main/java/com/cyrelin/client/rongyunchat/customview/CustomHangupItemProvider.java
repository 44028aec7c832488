/*
 * Rong IM message provider for CustomHangupMessage that shows the call duration. Both the bubble
 * and the conversation-list summary use the same text: "通话时长 " followed by TimeUtil.secToTime
 * applied to the message duration. newView inflates the layout and caches its image and label in a
 * ViewHolder tag, which bindView reads back. Clicks and long clicks are ignored.
 */
package com.cyrelin.client.rongyunchat.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrelin.client.R;
import com.cyrelin.client.rongyunchat.message.CustomHangupMessage;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = CustomHangupMessage.class)
public class CustomHangupItemProvider extends IContainerItemProvider.MessageProvider<CustomHangupMessage> {
    @Override
    public void bindView(View view, int i, CustomHangupMessage customHangupMessage, UIMessage uiMessage) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        // The colour is set again on every bind, so a recycled view always shows white text.
        viewHolder.statusLabel.setTextColor(Color.WHITE);
        viewHolder.statusLabel.setText("通话时长 "+ TimeUtil.secToTime(customHangupMessage.getDuration()));
    }

    @Override
    public Spannable getContentSummary(CustomHangupMessage customHangupMessage) {
        // The summary repeats the bubble text, so both places show the same duration.
        return new SpannableString("通话时长 "+ TimeUtil.secToTime(customHangupMessage.getDuration()));

    }

    @Override
    public void onItemClick(View view, int i, CustomHangupMessage customHangupMessage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, CustomHangupMessage customHangupMessage, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // The layout is inflated without a parent, and the holder is attached as the tag for
        // bindView to reuse.
        View view = LayoutInflater.from(context).inflate(R.layout.nim_message_item_ulink, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.typeImage = (ImageView) view.findViewById(R.id.message_item_avchat_type_img);
        viewHolder.statusLabel = (TextView) view.findViewById(R.id.message_item_avchat_state);
        view.setTag(viewHolder);
        return view;
    }
    /**
     * Caches the type image and the status label, which are found once in newView.
     */
    class ViewHolder{
        ImageView typeImage;
        TextView statusLabel;

    }

}
