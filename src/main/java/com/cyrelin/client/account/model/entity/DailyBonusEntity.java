/*
 * Wraps a DailyBonus payload in the data field on top of whatever BaseModel supplies; the field
 * starts null until set.
 */
package com.cyrelin.client.account.model.entity;

import com.cyrelin.client.account.model.element.DailyBonus;
import com.cyrelin.client.chat.model.BaseModel;

public class DailyBonusEntity extends BaseModel{

    private DailyBonus data;

    public DailyBonus getData() {
        return data;
    }

    public void setData(DailyBonus data) {
        this.data = data;
    }
}
