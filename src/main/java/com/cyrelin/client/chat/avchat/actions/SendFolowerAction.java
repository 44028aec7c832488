/*
 * Adds a chat action button with the flower icon and label; tapping it sends a flower to the
 * current session's account through SendflowerUtil.
 */
package com.cyrelin.client.chat.avchat.actions;

import com.cyrelin.client.R;
import com.cyrelin.client.util.SendflowerUtil;
import com.netease.nim.uikit.session.actions.BaseAction;

public class SendFolowerAction extends BaseAction {

    public SendFolowerAction() {
        super(R.mipmap.avchat_action_sendflower, R.string.sendflower);
    }

    @Override
    public void onClick() {
        SendflowerUtil.sendFlower(getActivity(),getAccount());
    }
}
