/*
 * Server reply whose data holds a User, beside the status code and message that BaseModel carries.
 */
package com.cyrelin.client.account.model.entity;

import com.cyrelin.client.account.model.element.User;
import com.cyrelin.client.chat.model.BaseModel;

public class UserEntity extends BaseModel {
    private User data;

    public User getData() {
        return data;
    }

    public void setData(User data) {
        this.data = data;
    }
}
