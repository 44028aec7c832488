/*
 * Holds five named string constants as interface fields, each implicitly public, static and final;
 * it declares no methods.
 */
package com.cyrelin.client.rongyunchat.message;

public interface CustomMessageType {
    public static  final String MissCall="noAnswer";
    public static  final String RefuseCall="rejectTalk";
    public static final String Hangup="hangup";
    public static final String Flower="sendgift";
    public static final String Logger="logger";
}
