/*
 * Holds a list of FairyDetailData on top of NetDataBase. The list starts empty rather than null,
 * until setData replaces it.
 */
package com.cyrelin.client.network.networkdata;

import java.util.ArrayList;
import java.util.List;

public class FairyDetail extends NetDataBase {
    List<FairyDetailData> data = new ArrayList<FairyDetailData>();

    public List<FairyDetailData> getData() {
        return data;
    }

    public void setData(List<FairyDetailData> data) {
        this.data = data;
    }
}
