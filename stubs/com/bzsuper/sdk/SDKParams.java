package com.bzsuper.sdk;

/**
 * Stand-in (channel SDK): the params the SDK hands its plug-in at init.
 */
public class SDKParams {
    public final int appId;
    public final String appKey;

    public SDKParams(int appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
