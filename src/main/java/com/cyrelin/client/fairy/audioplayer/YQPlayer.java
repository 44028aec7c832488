/*
 * Plays a voice from a URL through a Player and forwards four of its events to the current
 * YQPlayerListener: play progress, load progress, completion and preparation. Each event reads the
 * listener field at the time it fires, so a listener set later gets the events from then on.
 */
package com.cyrelin.client.fairy.audioplayer;

import android.content.Context;

/**
 * The detail page's voice player: a Player that reports to a YQPlayerListener, which may be set
 * or changed at any time.
 */
public class YQPlayer {
    /**
     * Starts as a plain YQPlayerListener so the forwarding callbacks can call it before any caller
     * has set one.
     */
    private YQPlayerListener mListener = new YQPlayerListener();
    private final Player player = new Player(new Player.PlayerListener() {
        @Override
        public void onPlayProgressChangeListener(int current, int max) {
            mListener.onPlayProgress(current, max);
        }

        @Override
        public void onLoadProgressChangeListener(int percent) {
            mListener.onLoadProgress(percent);
        }

        @Override
        public void onCompleteListener() {
            mListener.onCompletion();
        }

        // The start, pause, stop and seek events are received but not passed on.
        @Override
        public void onStartListener(int position) {
        }

        @Override
        public void onPauseListener(int position) {
        }

        @Override
        public void onInited() {
            mListener.onPrepared();
        }

        @Override
        public void onStopListener() {
        }

        @Override
        public void onSeekListener(int seekto) {
        }
    });

    public YQPlayer(Context context) {
    }

    public void setmListener(YQPlayerListener listener) {
        // Null is replaced by a plain YQPlayerListener, so mListener is never null for the
        // callbacks above.
        mListener = listener == null ? new YQPlayerListener() : listener;
    }

    public void playUrl(String url) {
        player.playUrl(url);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }
}
