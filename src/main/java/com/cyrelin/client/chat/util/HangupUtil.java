package com.cyrelin.client.chat.util;

import android.content.Context;
import android.content.Intent;

public class HangupUtil {
    /**
     * Sends a broadcast with the action "endTalk". Only receivers registered for that exact action
     * string get it.
     */
    public static void hangUp(Context context){
        Intent intent = new Intent("endTalk");
        context.sendBroadcast(intent);
    }
}
