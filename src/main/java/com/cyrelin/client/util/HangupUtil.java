package com.cyrelin.client.util;

import android.content.Context;
import android.content.Intent;

public class HangupUtil {
    /** Extra of the "endTalk" broadcast: why the call ends. */
    public static final String hangupReason = "hangupReason";
    /** The user hung up. */
    public static final int Positive = 1;
    /** The talk time that the balance buys has run out. */
    public static final int NoMoneyCode = 2;
    /** The call could not go on (the network). */
    public static final int EndTalkCode = 3;

    /**
     * Sends a broadcast with the action "endTalk". Only receivers registered for that exact action
     * string get it.
     */
    public static void hangUp(Context context){
        Intent intent = new Intent("endTalk");
        context.sendBroadcast(intent);
    }

    /**
     * The same broadcast, with the reason under hangupReason.
     */
    public static void hangUp(Context context, int reason){
        Intent intent = new Intent("endTalk");
        intent.putExtra(hangupReason, reason);
        context.sendBroadcast(intent);
    }
}
