/*
 * Writes info-level messages under the TP tag, with no on/off switch.
 */
package com.tencent.tp;

import android.util.Log;

public class Logger {

    public static void log(String msg) {
        Log.i("TP", msg);
    }
}
