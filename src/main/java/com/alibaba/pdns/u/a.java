/*
 * Gates debug log output behind a static switch that is off by default and that callers must set
 * to see messages.
 */
package com.alibaba.pdns.u;

import android.util.Log;

/**
 * Debug logging.
 */
public class a {
    /**
     * Debug on or off.
     */
    public static boolean a = false;

    public static void a(String msg) {
        if (a) {
            Log.d("pdns", msg);
        }
    }
}
