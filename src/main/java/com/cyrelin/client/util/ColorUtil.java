package com.cyrelin.client.util;

import android.graphics.Color;

import java.util.Random;

public class ColorUtil {
    private static final Random random = new Random();

    /** A random mid-tone colour, dark enough for white text on it. */
    public static int getRandomColor() {
        float[] hsv = {random.nextInt(360), 0.5f, 0.75f};
        return Color.HSVToColor(hsv);
    }
}
