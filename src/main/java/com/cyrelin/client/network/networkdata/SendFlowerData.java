/*
 * Holds one integer costTime, which is 0 until it is set.
 */
package com.cyrelin.client.network.networkdata;

public class SendFlowerData {
    int costTime;

    public int getCostTime() {
        return costTime;
    }

    public void setCostTime(int costTime) {
        this.costTime = costTime;
    }
}
