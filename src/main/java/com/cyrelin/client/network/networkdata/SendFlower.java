/*
 * Wraps a single SendFlowerData, null until set, and does not extend NetDataBase.
 */
package com.cyrelin.client.network.networkdata;

public class SendFlower {
    SendFlowerData data;

    public SendFlowerData getData() {
        return data;
    }

    public void setData(SendFlowerData data) {
        this.data = data;
    }
}
