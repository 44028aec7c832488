/*
 * Adds a single Fairy payload field, data, to BaseModel; it stays null until setData is called.
 */
package com.cyrelin.client.account.model.entity;

import com.cyrelin.client.account.model.element.Fairy;
import com.cyrelin.client.chat.model.BaseModel;

public class FairyEntity extends BaseModel {
    private Fairy data;

    public Fairy getData() {
        return data;
    }

    public void setData(Fairy data) {
        this.data = data;
    }
}
