package com.cyrelin.client.fairy.home.model;

/**
 * One category of hosts: its id, sent back as the list's categoryId, and its name, shown on its tab.
 */
public class UserTypeData {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
