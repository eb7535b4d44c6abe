/*
 * Keeps the pending orders as one JSON array string in preferences, read whole and written back
 * whole on each change. Add and remove are synchronized, so two changes can't read the same old
 * list and drop each other's edit. getOrderList reads without the lock.
 */
package com.dallania.sdkbridge.order;

import com.dallania.sdkbridge.util.SPUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Orders told to Unity as paid and not yet confirmed by it, kept across restarts.
 */
public class OldOrderManager {
    private static final String KEY = "old_orders";

    /**
     * Stored text that can't be parsed is treated as an empty list.
     */
    private static JSONArray orders() {
        try {
            return new JSONArray((String) SPUtil.get(UnityPlayer.currentActivity, KEY, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static synchronized void addOrder(String orderId, String productId) {
        JSONArray orders = orders();
        try {
            // There is no duplicate check: adding the same orderId twice stores two entries.
            orders.put(new JSONObject().put("orderId", orderId).put("productId", productId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SPUtil.put(UnityPlayer.currentActivity, KEY, orders.toString());
    }

    public static synchronized void removeOrder(String orderId) {
        JSONArray orders = orders();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < orders.length(); i++) {
            // Drops every entry with this orderId. An unknown id rewrites the list unchanged.
            if (!orders.optJSONObject(i).optString("orderId").equals(orderId)) {
                kept.put(orders.opt(i));
            }
        }
        SPUtil.put(UnityPlayer.currentActivity, KEY, kept.toString());
    }

    /**
     * The orders as a JSON array of {"orderId", "productId"}.
     */
    public static String getOrderList() {
        return orders().toString();
    }
}
