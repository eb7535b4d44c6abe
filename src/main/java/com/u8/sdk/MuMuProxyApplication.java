/*
 * Forwards lifecycle hooks from the BzSDK proxy application to the MuMu Api, always passing
 * BzSDK's application rather than this one; configuration changes and termination are not
 * forwarded.
 */
package com.u8.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.bzsuper.sdk.BzSDK;
import com.netease.yofun.external.Api;

public class MuMuProxyApplication extends Application implements com.bzsuper.sdk.IApplicationListener {

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onProxyCreate() {
		Api.getInstance().applicationCreate(BzSDK.getInstance().getApplication());
	}

	@Override
	public void onProxyAttachBaseContext(Context base) {
		// MultiDex must be installed on the base context before classes in secondary dex files
		// load, so it runs before the Api is attached.
		MultiDex.install(base);
		Api.getInstance().applicationAttach(BzSDK.getInstance().getApplication());
	}



	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onProxyTerminate() {

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}
}
