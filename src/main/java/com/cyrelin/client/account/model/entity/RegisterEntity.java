/*
 * Adds a single Register payload field, data, to BaseModel; it stays null until setData is called.
 */
package com.cyrelin.client.account.model.entity;

import com.cyrelin.client.account.model.element.Register;
import com.cyrelin.client.chat.model.BaseModel;

public class RegisterEntity extends BaseModel {
    private Register data;

    public Register getData() {
        return data;
    }

    public void setData(Register data) {
        this.data = data;
    }
}
