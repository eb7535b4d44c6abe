/*
 * Lists the application lifecycle events passed on to modules, each mirroring one of Application's
 * own callbacks, from attaching the base context to termination.
 */
package com.dallania.sdkbridge;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The application events the app class passes on to its modules.
 */
public interface IApplicationListener {
    void onProxyAttachBaseContext(Context base);

    void onProxyCreate(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyLowMemory();

    void onProxyTrimMemory(int level);

    void onProxyTerminate();
}
