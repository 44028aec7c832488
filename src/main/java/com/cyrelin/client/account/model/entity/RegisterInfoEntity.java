/*
 * Adds a RegisterInfo payload field, data, to BaseModel, with a plain getter and setter and a null
 * default.
 */
package com.cyrelin.client.account.model.entity;

import com.cyrelin.client.account.model.element.RegisterInfo;
import com.cyrelin.client.chat.model.BaseModel;

public class RegisterInfoEntity extends BaseModel {
    private RegisterInfo data;

    public RegisterInfo getData() {
        return data;
    }

    public void setData(RegisterInfo data) {
        this.data = data;
    }
}
