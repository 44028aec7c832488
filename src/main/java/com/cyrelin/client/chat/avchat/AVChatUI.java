package com.cyrelin.client.chat.avchat;

import android.content.Context;
import android.view.View;

import com.cyrelin.client.chat.ulinkchat.ULinkChatUI;

/**
 * The call controller as the older call UI names it: the current one, whose other party is the
 * call's account.
 */
public class AVChatUI extends ULinkChatUI {
    public AVChatUI(Context context, View root, ULinkChatListener listener) {
        super(context, root, listener);
    }

    public String getAccount() {
        return getFairyId();
    }
}
