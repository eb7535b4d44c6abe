package com.bzsuper.sdk;

import com.bzsuper.sdk.verify.UToken;

/**
 * Stand-in (channel SDK): what the game hears from the channel SDK.
 */
public interface IBzSDKListener {
    void onAuthResult(UToken authResult);

    void onInitResult(InitResult initResult);

    void onLoginResult(String result);

    void onLogout();

    void onPayResult(PayResult result);

    void onResult(int code, String msg);

    void onSwitchAccount();

    void onSwitchAccount(String content);
}
