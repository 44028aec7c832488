/*
 * Carries one FlowerPriceData on top of NetDataBase, and it stays null until setData is called.
 */
package com.cyrelin.client.network.networkdata;

public class FlowerPrice extends NetDataBase {
    FlowerPriceData data;

    public FlowerPriceData getData() {
        return data;
    }

    public void setData(FlowerPriceData data) {
        this.data = data;
    }
}
