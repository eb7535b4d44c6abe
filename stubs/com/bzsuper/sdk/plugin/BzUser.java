package com.bzsuper.sdk.plugin;

import com.bzsuper.sdk.UserExtraData;
import com.u8.sdk.MuMuSDK;

/**
 * Stand-in (channel SDK): the account calls, handed to the channel plug-in.
 */
public class BzUser {
    private static final BzUser instance = new BzUser();

    public static BzUser getInstance() {
        return instance;
    }

    public void login() {
        MuMuSDK.getInstance().login();
    }

    public void logout() {
        MuMuSDK.getInstance().logout();
    }

    public void exit() {
        MuMuSDK.getInstance().exit();
    }

    public void submitExtraData(UserExtraData data) {
        MuMuSDK.getInstance().submitGameData(data);
    }

    /**
     * Whether the plug-in has the call of that name.
     */
    public boolean isSupport(String method) {
        try {
            MuMuSDK.class.getMethod(method);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }
}
