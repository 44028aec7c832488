/*
 * Server reply carrying one host's PhoneInfo in data, plus BaseModel's status and message.
 */
package com.cyrelin.client.chat.model;

public class PhoneInfoEntity extends BaseModel {
    private PhoneInfo data;

    public PhoneInfo getData() {
        return data;
    }

    public void setData(PhoneInfo data) {
        this.data = data;
    }
}
