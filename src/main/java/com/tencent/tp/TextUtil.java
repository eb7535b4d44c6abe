/*
 * Holds a single text helper.
 */
package com.tencent.tp;

public class TextUtil {

    /**
     * The strings given here are hidden on purpose and are not decoded: each is handed back as it
     * is given.
     */
    public static String decode(String text) {
        return text;
    }
}
