package com.bzsuper.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Stand-in (channel SDK): the application events a plug-in's proxy application takes.
 */
public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
