package com.cyrelin.client.chat.avchat;

import com.cyrelin.client.chat.ulinkchat.ULinkChatUIListener;

/**
 * The call screen's button actions, as the older call UI names them: those of the current one,
 * and answering a call.
 */
public interface AVChatUIListener extends ULinkChatUIListener {
    void onReceive();
}
