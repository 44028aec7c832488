package com.cyrelin.client.chat.avchat.constant;

/**
 * The states of the call screen: calling out, being called, and talking.
 */
public enum CallStateEnum {
    OUTGOING_AUDIO_CALLING, INCOMING_AUDIO_CALLING, AUDIO;

    /** Every state here is one of the audio call. */
    public static boolean isAudioMode(CallStateEnum state) {
        return state == OUTGOING_AUDIO_CALLING || state == INCOMING_AUDIO_CALLING || state == AUDIO;
    }
}
