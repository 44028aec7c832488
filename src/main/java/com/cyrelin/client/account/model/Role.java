/*
 * Pairs each role with an integer code, which valueOf(int) maps back.
 */
package com.cyrelin.client.account.model;

public enum Role {
    UNKOWN(-1),
    PLAYER(0),
    FAIRY(1);

    public int mCode;

    Role(int code) {
        this.mCode = code;
    }

    /**
     * Any code other than 0 or 1, such as 5, yields UNKOWN.
     */
    public static Role valueOf(int code) {
        Role ret = UNKOWN;
        switch (code) {
            case 0:
                ret = PLAYER;
                break;
            case 1:
                ret = FAIRY;
                break;
        }
        return ret;
    }
}
