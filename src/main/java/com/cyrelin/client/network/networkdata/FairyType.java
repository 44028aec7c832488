/*
 * Holds a list of FairyTypeData on top of NetDataBase. The list starts empty rather than null,
 * until setData replaces it.
 */
package com.cyrelin.client.network.networkdata;

import java.util.ArrayList;
import java.util.List;

public class FairyType extends NetDataBase {
    List<FairyTypeData> data = new ArrayList<FairyTypeData>();

    public List<FairyTypeData> getData() {
        return data;
    }

    public void setData(List<FairyTypeData> data) {
        this.data = data;
    }
}
