package com.cyrelin.client.network.networkdata;

/**
 * A gift: its id, sent back when it is given, and its price in hundredths.
 */
public class FlowerPriceData {
    private int id;
    private int value;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
