package com.netease.yofun.external;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

/**
 * Stand-in (the platform's sign-in and billing service): what the platform answers a game with.
 */
public interface HubAction {
    void onInit(int code, String msg);

    void onLogin(int resultCode, String msg, UserInfo userInfo);

    void onLogout();

    void onPay(int resultCode, String msg, PayInfo payInfo);

    void onQuit(boolean hasSystemUI);

    void onIsShowingSdkUi(boolean showing);

    void onSplash();
}
