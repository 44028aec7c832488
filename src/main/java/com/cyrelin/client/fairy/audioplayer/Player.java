/*
 * Holds at most one MediaPlayer at a time, and every new URL, stop, completion or error releases
 * it first. prepared marks whether the current player has finished async preparation. A single
 * self-reposting Runnable on the main looper drives the progress callbacks, and each release
 * removes it.
 */
package com.cyrelin.client.fairy.audioplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Plays one voice clip from a URL and reports to its listener: loading, start, progress every
 * PROGRESS_INTERVAL_MS while playing, pause, stop and completion. playUrl again with the paused
 * clip's URL resumes it; another URL starts over.
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {
    static final long PROGRESS_INTERVAL_MS = 200;

    public interface PlayerListener {
        void onPlayProgressChangeListener(int current, int max);

        void onLoadProgressChangeListener(int percent);

        void onCompleteListener();

        void onStartListener(int position);

        void onPauseListener(int position);

        void onInited();

        void onStopListener();

        void onSeekListener(int seekto);
    }

    private final PlayerListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private String url;
    private boolean prepared;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // The tick reposts itself only while playing, so a pause ends the loop and the resume
            // path posts it again.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // Duration is clamped to at least 1, so a listener dividing by max never divides
                // by zero; an unknown duration of -1 reports max 1.
                listener.onPlayProgressChangeListener(mediaPlayer.getCurrentPosition(), Math.max(1, mediaPlayer.getDuration()));
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public Player(PlayerListener listener) {
        this.listener = listener;
    }

    public void playUrl(String url) {
        // Resume path: same URL, already prepared, and paused. A URL still preparing fails the
        // prepared test and is loaded again; url must not be null, since equals is called on it.
        if (mediaPlayer != null && prepared && url.equals(this.url) && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            listener.onStartListener(mediaPlayer.getCurrentPosition());
            handler.post(progress);
            return;
        }
        // Every other case drops the old player and its ticks without calling stop, so the
        // listener gets no onStopListener for the switch.
        release();
        this.url = url;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // A source that cannot be set releases the new player and reports onStopListener.
            stop();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            listener.onPauseListener(mediaPlayer.getCurrentPosition());
        }
    }

    public void stop() {
        release();
        listener.onStopListener();
    }

    private void release() {
        handler.removeCallbacks(progress);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Reset so that a later playUrl with the same URL cannot take the resume path on a
        // released player.
        prepared = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        listener.onInited();
        mp.start();
        listener.onStartListener(0);
        handler.post(progress);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Because the player is released, replaying the same URL loads it afresh rather than
        // resuming.
        release();
        listener.onCompleteListener();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        listener.onLoadProgressChangeListener(percent);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stop();
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
        // afterwards.
        return true;
    }
}
