package com.cyrelin.client.util;

/**
 * Hands the outcome of the older flower screens to the detail page that opened them.
 */
public class ConmunicatUtil {
    public interface SendFlowerCallBack {
        void sendFlowerSuccess(int number);
    }

    private static final ConmunicatUtil instance = new ConmunicatUtil();

    /** The page waiting for flowers sent, or null. */
    public SendFlowerCallBack sendFlowerCallBack;

    public static ConmunicatUtil getInstance() {
        return instance;
    }
}
