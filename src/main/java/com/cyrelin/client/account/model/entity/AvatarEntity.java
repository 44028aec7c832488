package com.cyrelin.client.account.model.entity;

import com.cyrelin.client.chat.model.BaseModel;

/**
 * Reply to an avatar upload: data is the new avatar's URL.
 */
public class AvatarEntity extends BaseModel {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
