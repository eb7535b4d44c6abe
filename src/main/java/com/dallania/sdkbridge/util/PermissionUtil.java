/*
 * Forwards a permission request result to Unity as recvRequestPermissionsResult, with the request
 * code and the permission and grant arrays in one JSON object.
 */
package com.dallania.sdkbridge.util;

import android.app.Activity;

import com.dallania.sdkbridge.BasePlayerActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionUtil {

    /**
     * Tells Unity the result of a permission request.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        JSONObject result = new JSONObject();
        try {
            result.put("requestCode", requestCode);
            // The array constructors keep element order, so grantResults[i] still pairs with
            // permissions[i] in the payload.
            result.put("permissions", new JSONArray(permissions));
            result.put("grantResults", new JSONArray(grantResults));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BasePlayerActivity.sendMessage("recvRequestPermissionsResult", result.toString());
    }
}
