package com.cyrelin.client.util;

public class TextUtil {
    /**
     * Length as shown: a character outside ASCII (a Chinese character, say) counts 2, any other 1.
     * Null counts 0.
     */
    public static int getWordCount(String text) {
        int count = 0;
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                count += text.charAt(i) > 0x7f ? 2 : 1;
            }
        }
        return count;
    }
}
