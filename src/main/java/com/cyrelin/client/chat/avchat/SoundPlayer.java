package com.cyrelin.client.chat.avchat;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The tones of a call: CONNECTING while the call service connects, RING while the other side
 * rings. One plays at a time; stop ends it.
 */
public class SoundPlayer {
    public enum RingerTypeEnum { CONNECTING, RING }

    private static SoundPlayer instance;
    private ToneGenerator tone;

    public static synchronized SoundPlayer instance(Context context) {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    public synchronized void play(RingerTypeEnum type) {
        stop();
        try {
            tone = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME / 2);
            tone.startTone(type == RingerTypeEnum.RING ? ToneGenerator.TONE_SUP_RINGTONE : ToneGenerator.TONE_SUP_DIAL);
        } catch (RuntimeException e) {
            tone = null;
        }
    }

    public synchronized void stop() {
        if (tone != null) {
            tone.stopTone();
            tone.release();
            tone = null;
        }
    }
}
