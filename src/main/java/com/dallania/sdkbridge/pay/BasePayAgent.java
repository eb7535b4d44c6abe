/*
 * Base for payment agents: it holds the order being paid and reports results to Unity as
 * recvPaySuccess or recvPayFail, with order, productId and extra in one JSON payload. A success is
 * also recorded with OldOrderManager and stays there until Unity confirms it, so unconfirmed
 * orders survive a restart.
 */
package com.dallania.sdkbridge.pay;

import com.dallania.sdkbridge.AndroidAgent;
import com.dallania.sdkbridge.order.OldOrderManager;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePayAgent extends AndroidAgent {
    /**
     * Null until a subclass sets it.
     */
    protected String currentOrder;
    protected String currentProductId;

    public abstract void doPay(String order, String productId, String productName, String price, String extraJson);

    public abstract boolean isPayable(String productId);

    public abstract void onUnPayable(String orderId);

    public String getCurrentOrder() {
        return currentOrder;
    }

    public String getCurrentProductId() {
        return currentProductId;
    }

    /**
     * The order is kept as paid until Unity confirms it with callConfirmPaySuccess.
     */
    public void sendPaySuccess(String order, String productId, String extra) {
        // Recorded before sending, so the order is already stored if the app stops right after the
        // message goes out.
        OldOrderManager.addOrder(order, productId);
        send("PaySuccess", payResult(order, productId, extra));
    }

    public void sendPayFail(String order, String productId, String extra) {
        send("PayFail", payResult(order, productId, extra));
    }

    public void callConfirmPaySuccess(String orderId) {
        // Removes every stored entry with this orderId.
        OldOrderManager.removeOrder(orderId);
    }

    /**
     * A null extra leaves its key out of the payload.
     */
    private static String payResult(String order, String productId, String extra) {
        JSONObject result = new JSONObject();
        try {
            result.put("order", order);
            result.put("productId", productId);
            result.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
