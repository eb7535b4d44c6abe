/*
 * Answers the game's version, preferring a value saved under game_version in preferences over the
 * package's version name.
 */
package com.dallania.sdkbridge.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class NativeUtil {

    /**
     * The version that callSetGameVersion stored, else the package's version name.
     */
    public static String getGameVersion(Context context) {
        String stored = (String) SPUtil.get(context, "game_version", "");
        // isEmpty treats both "" and null as unset, so an empty stored value falls through to the
        // package version.
        if (!TextUtils.isEmpty(stored)) {
            return stored;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup answers "".
            return "";
        }
    }
}
