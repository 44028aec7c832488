package com.cyrelin.client.chat.model;

/**
 * Common part of every server reply: the status code and its message.
 */
public class BaseModel {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
