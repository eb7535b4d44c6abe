package com.bzsuper.sdk.verify;

import android.text.TextUtils;

/**
 * Stand-in (channel SDK): a login's verification result. The verification server is not rebuilt:
 * a login that carries a user id and a token counts as verified.
 */
public class UToken {
    private final String userID;
    private final String token;

    public UToken(String userID, String token) {
        this.userID = userID;
        this.token = token;
    }

    public boolean isSuc() {
        return !TextUtils.isEmpty(userID) && !TextUtils.isEmpty(token);
    }

    public String getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }
}
