/*
 * Empty hooks for player events; subclasses override only the events they need, as the detail
 * screen does.
 */
package com.cyrelin.client.fairy.audioplayer;

public class YQPlayerListener {


    public void onPrepared() {

    }


    public void onCompletion() {

    }

    //加载进度
    public void onLoadProgress(int progress) {

    }


    public void onPlayProgress(int currentPosition, int max) {

    }
}
