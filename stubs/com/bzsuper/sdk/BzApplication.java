package com.bzsuper.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.u8.sdk.MuMuProxyApplication;

/**
 * Stand-in (channel SDK): the SDK's application. It makes the channel plug-in's proxy application
 * and passes it attach, create, configuration and terminate.
 */
public class BzApplication extends Application {
    private final IApplicationListener proxy = new MuMuProxyApplication();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        BzSDK.getInstance().application = this;
        proxy.onProxyAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        proxy.onProxyCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        proxy.onProxyConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        proxy.onProxyTerminate();
    }
}
