/*
 * Defines the login, logout, account switch and visitor binding calls that a channel's account
 * agent must implement. Helpers report the outcomes to Unity as recvLogin, recvLoginFail and
 * recvLogout.
 */
package com.dallania.sdkbridge.account;

import com.dallania.sdkbridge.AndroidAgent;

public abstract class BaseAccountAgent extends AndroidAgent {

    public abstract void callLogin(String extendJson);

    public abstract void callLogout(String extendJson);

    public abstract void callSwitchUser(String extendJson);

    public abstract void callVisitorBindAccount(String extendJson);

    public void sendLogin(String data) {
        send("Login", data);
    }

    public void sendLoginFail(String data) {
        send("LoginFail", data);
    }

    public void sendLogout(String data) {
        send("Logout", data);
    }
}
