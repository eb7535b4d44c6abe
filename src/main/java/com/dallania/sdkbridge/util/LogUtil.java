/*
 * Switches debug logging on from the config's enableLog param. Logging stays off until
 * ReadLogConfig runs, and only the exact text "true" turns it on, so "True" or "1" leave it off.
 */
package com.dallania.sdkbridge.util;

import android.content.Context;

import com.dallania.sdkbridge.config.SdkConfig;

public class LogUtil {
    private static boolean enabled = false;

    /**
     * Logging is on when the SDK config's enableLog param is "true".
     */
    public static void ReadLogConfig(Context context) {
        enabled = "true".equals(SdkConfig.getInstance().preReadParam("enableLog", context));
    }

    public static void Log(String tag, String msg) {
        if (enabled) {
            android.util.Log.d(tag, msg);
        }
    }
}
