/*
 * Adds a call entry to the Rong IM chat input's extension panel. It supplies the icon and title
 * shown there, and a tap builds a CallPhoneUtil for the open conversation and calls it.
 */
package com.cyrelin.client.rongyunchat.inputprovider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.cyrelin.client.R;
import com.cyrelin.client.util.CallPhoneUtil;
import com.cyrelin.client.util.YQCacheUtil;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

public class RongyunCallProvider extends InputProvider.ExtendProvider {

    public RongyunCallProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.mipmap.avchat_action_phone);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "通话";
    }

    @Override
    public void onPluginClick(View view) {
        // The callee id comes from the conversation on screen, while the avatar and nickname are
        // read from YQCacheUtil's cached values rather than from the conversation.
        CallPhoneUtil mCallPhoneUtil = new CallPhoneUtil(getCurrentConversation().getTargetId(),YQCacheUtil.getOppositeAvatar(),YQCacheUtil.getOppositeNickname(),view.getContext());
        mCallPhoneUtil.call();
    }
}
