/*
 * Holds the base address that every request path is appended to.
 */
package com.cyrelin.client.network;

/**
 * Http请求相关常量<br>
 */
public class HttpConstant {
    public static String constAdrress = "https://app.messenger.example";
}
