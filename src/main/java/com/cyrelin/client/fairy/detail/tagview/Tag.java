package com.cyrelin.client.fairy.detail.tagview;

import android.graphics.Color;

/**
 * One tag of a TagView: its text and how it looks. Sizes are in sp (text) and dp (border, corner
 * radius).
 */
public class Tag {
    public String text;
    public int tagTextColor = Color.WHITE;
    public float tagTextSize = 12f;
    public int layoutColor = Color.GRAY;
    public float layoutBorderSize = 0f;
    public int layoutBorderColor = Color.TRANSPARENT;
    public float radius = 4f;

    public Tag(String text) {
        this.text = text;
    }
}
