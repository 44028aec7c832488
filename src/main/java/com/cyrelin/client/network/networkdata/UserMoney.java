/*
 * Carries one UserMoneyData on top of NetDataBase, and it stays null until setData is called.
 */
package com.cyrelin.client.network.networkdata;

public class UserMoney extends NetDataBase {

    UserMoneyData data;

    public UserMoneyData getData() {
        return data;
    }

    public void setData(UserMoneyData data) {
        this.data = data;
    }
}
