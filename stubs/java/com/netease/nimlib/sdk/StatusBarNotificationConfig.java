package com.netease.nimlib.sdk;

/**
 * Part of the NetEase IM SDK stand-in (stubs/): how IM notices show in the status bar. The app
 * only keeps one.
 */
public class StatusBarNotificationConfig {
}
