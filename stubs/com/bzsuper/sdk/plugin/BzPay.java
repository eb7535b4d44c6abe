package com.bzsuper.sdk.plugin;

import com.bzsuper.sdk.PayParams;
import com.u8.sdk.MuMuSDK;

/**
 * Stand-in (channel SDK): the pay call, handed to the channel plug-in.
 */
public class BzPay {
    private static final BzPay instance = new BzPay();

    public static BzPay getInstance() {
        return instance;
    }

    public void pay(PayParams params) {
        MuMuSDK.getInstance().pay(params);
    }
}
