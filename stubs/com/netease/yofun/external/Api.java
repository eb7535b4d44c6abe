package com.netease.yofun.external;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.util.Log;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the platform's sign-in and billing service, which is not rebuilt here. Login
 * answers the registered HubActions with a signed-in user; pay answers unpaid unless a test has
 * called setPaid(true); quit asks with a plain dialog and answers onQuit; game events are logged.
 */
public class Api {
    private static final String TAG = "YofunApi";
    private static final Api instance = new Api();
    private final Set<HubAction> actions = new CopyOnWriteArraySet<>();
    private boolean paid = false;

    public static Api getInstance() {
        return instance;
    }

    public void applicationAttach(Application application) {
        Log.d(TAG, "applicationAttach " + application);
    }

    public void applicationCreate(Application application) {
        Log.d(TAG, "applicationCreate " + application);
    }

    public void register(HubAction action) {
        actions.add(action);
    }

    public void unregister(HubAction action) {
        actions.remove(action);
    }

    public void setDebugMode(boolean debug) {
        Log.d(TAG, "setDebugMode " + debug);
    }

    public void login(Activity activity) {
        UserInfo user = new UserInfo("user-" + Math.abs(activity.getPackageName().hashCode()), UUID.randomUUID().toString());
        for (HubAction action : actions) {
            action.onLogin(0, "login success", user);
        }
    }

    public void logout(Activity activity) {
        Log.d(TAG, "logout");
    }

    /**
     * For tests only: whether the next payments succeed. Payments answer unpaid otherwise.
     */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(Activity activity, PayInfo payInfo) {
        Log.d(TAG, "pay " + payInfo.getGameOrderId() + " " + payInfo.getOrderPrice());
        for (HubAction action : actions) {
            action.onPay(paid ? 0 : 1, paid ? "paid" : "not paid", payInfo);
        }
    }

    public void quit(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Quit the game?")
                .setPositiveButton("Quit", (dialog, which) -> {
                    for (HubAction action : actions) {
                        action.onQuit(true);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public void uploadGameEventInfo(Activity activity, GameEventInfo info) {
        Log.i(TAG, "uploadGameEventInfo " + info);
    }
}
