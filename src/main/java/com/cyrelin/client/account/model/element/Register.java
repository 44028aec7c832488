/*
 * Mutable bean with a getter and setter per field and no checks; a field never set stays 0 for uid
 * or null for either token.
 */
package com.cyrelin.client.account.model.element;

/**
 * Payload of RegisterEntity: the new account's uid and tokens.
 */
public class Register {
    private long uid;
    private String token;
    private String imToken;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }
}
