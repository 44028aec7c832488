/*
 * Carries the four actions of the audio call screen (hang up, speaker, send flower, zoom) from
 * ULinkChatAudioUI to ULinkChatUI, which implements them.
 */
package com.cyrelin.client.chat.ulinkchat;

public interface ULinkChatUIListener {

     void onHangUp();

     void toggleSpeaker();

     void sendFlower();

     void zoomUI();
}
