/*
 * Carries a single FairyDetailData on top of NetDataBase, and it stays null until it is set.
 */
package com.cyrelin.client.network.networkdata;

public class FairyDetailEx extends NetDataBase {
    FairyDetailData data;

    public FairyDetailData getData() {
        return data;
    }

    public void setData(FairyDetailData data) {
        this.data = data;
    }
}
