/*
 * Holds the list of host categories that the server sends back, as the data of a NetDataBase
 * reply.
 */
package com.cyrelin.client.fairy.home.model;

import com.cyrelin.client.network.networkdata.NetDataBase;

import java.util.List;

/**
 * Wrapper for the list of categories.
 */
public class UserType extends NetDataBase {
    private List<UserTypeData> data;

    public List<UserTypeData> getData() {
        return data;
    }

    public void setData(List<UserTypeData> data) {
        this.data = data;
    }
}
