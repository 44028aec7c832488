/*
 * Server reply whose data holds the newest Version the server offers, beside BaseModel's status
 * code and message.
 */
package com.cyrelin.client.account.model.entity;

import com.cyrelin.client.account.model.element.Version;
import com.cyrelin.client.chat.model.BaseModel;

public class VersionEntity extends BaseModel {
    private Version data;

    public Version getData() {
        return data;
    }

    public void setData(Version data) {
        this.data = data;
    }
}
