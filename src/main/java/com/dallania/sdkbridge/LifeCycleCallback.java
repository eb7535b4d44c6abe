/*
 * Provides do-nothing defaults for each activity event an agent may want, so an agent subclasses
 * it and overrides only what it handles.
 */
package com.dallania.sdkbridge;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * The activity callbacks that BasePlayerActivity fans out to the agents; each does nothing unless
 * an agent overrides it.
 */
public class LifeCycleCallback {
    /**
     * By default reports the touch as not handled; an override returns true to claim it.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * The codes and the Intent arrive as the activity received them; data may be null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onAttachedToWindow() {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    /**
     * Receives parallel arrays, so grantResults[i] is the result for permissions[i].
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart() {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
