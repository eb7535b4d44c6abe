/*
 * Implements every application hook as a no-op, so a module extends it and overrides only the
 * events it needs. The static application field gives code without a context a handle to the
 * running app.
 */
package com.dallania.sdkbridge;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Base of the module applications; each hook does nothing unless a module overrides it.
 */
public class BasePlayerApplication implements IApplicationListener {
    /**
     * The running app, set by the app class.
     */
    public static Application application;

    @Override
    public void onProxyAttachBaseContext(Context base) {
    }

    @Override
    public void onProxyCreate(Context base) {
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onProxyLowMemory() {
    }

    @Override
    public void onProxyTrimMemory(int level) {
    }

    @Override
    public void onProxyTerminate() {
    }
}
