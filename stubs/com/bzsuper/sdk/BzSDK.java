package com.bzsuper.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bzsuper.sdk.verify.UToken;
import com.u8.sdk.MuMuSDK;

import org.json.JSONObject;

/**
 * Stand-in for the 7723 channel's SDK (outside code that can't be had here). It keeps the game's
 * listener and the plug-in's activity callback, hands init to the channel plug-in (MuMuSDK), and
 * passes the plug-in's results on to the listener. The channel's login verification server is not
 * rebuilt: a login result is answered as verified when it carries a user id and a token.
 */
public class BzSDK {
    private static final String TAG = "BzSDK";
    private static final BzSDK instance = new BzSDK();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IBzSDKListener listener;
    private ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter();
    Application application;
    private Activity activity;

    public static BzSDK getInstance() {
        return instance;
    }

    public void setSDKListener(IBzSDKListener listener) {
        this.listener = listener;
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return activity != null ? activity : application;
    }

    public void init(Activity activity, int appId, String appKey) {
        Log.d(TAG, "init appId " + appId);
        this.activity = activity;
        MuMuSDK.getInstance().initSDK(activity, new SDKParams(appId, appKey));
    }

    public void onResult(int code, String msg) {
        Log.d(TAG, "onResult " + code + " " + msg);
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    /**
     * result is the plug-in's JSON with user_id and token.
     */
    public void onLoginResult(String result) {
        if (listener == null) {
            return;
        }
        listener.onLoginResult(result);
        JSONObject login = new JSONObject();
        try {
            login = new JSONObject(result);
        } catch (Exception e) {
            Log.w(TAG, "login result is not JSON: " + result);
        }
        listener.onAuthResult(new UToken(login.optString("user_id"), login.optString("token")));
    }

    public void onLogout() {
        if (listener != null) {
            listener.onLogout();
        }
    }

    public void onSwitchAccount() {
        if (listener != null) {
            listener.onSwitchAccount();
        }
    }

    private void lifecycle(String name, Runnable call) {
        Log.d(TAG, name);
        call.run();
    }

    public void onCreate() {
        lifecycle("onCreate", activityCallback::onCreate);
    }

    public void onStart() {
        lifecycle("onStart", activityCallback::onStart);
    }

    public void onRestart() {
        lifecycle("onRestart", activityCallback::onRestart);
    }

    public void onResume() {
        lifecycle("onResume", activityCallback::onResume);
    }

    public void onPause() {
        lifecycle("onPause", activityCallback::onPause);
    }

    public void onStop() {
        lifecycle("onStop", activityCallback::onStop);
    }

    public void onDestroy() {
        lifecycle("onDestroy", activityCallback::onDestroy);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lifecycle("onActivityResult", () -> activityCallback.onActivityResult(requestCode, resultCode, data));
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        lifecycle("onRequestPermissionResult",
                () -> activityCallback.onRequestPermissionResult(requestCode, permissions, grantResults));
    }

    public void onNewIntent(Intent intent) {
        lifecycle("onNewIntent", () -> activityCallback.onNewIntent(intent));
    }

    public void onConfigurationChanged(Configuration newConfig) {
        lifecycle("onConfigurationChanged", () -> activityCallback.onConfigurationChanged(newConfig));
    }
}
