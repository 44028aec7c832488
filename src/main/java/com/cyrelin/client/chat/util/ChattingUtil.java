/*
 * Keeps one app-wide flag that says whether a chat is in progress. Callers read and set it through
 * a single instance that is built the first time it is asked for.
 */
package com.cyrelin.client.chat.util;

public class ChattingUtil {
    private static ChattingUtil mInstance = null;

    private boolean chatting = false;

    public static ChattingUtil instance(){
        if (mInstance == null)
        {
            synchronized (ChattingUtil.class)
            {
                // The null check is repeated under the lock so that two threads that both saw null
                // build only one instance.
                if (mInstance == null)
                {
                    mInstance = new ChattingUtil();
                }
            }
        }
        return mInstance;
    }
    private ChattingUtil(){
    }

    public boolean isChatting() {
        return chatting;
    }

    public void setChatting(boolean enable){
        chatting = enable;
    }
}
