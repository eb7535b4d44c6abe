package com.dallania.sdkbridge;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Each test starts the app anew in the same JVM, where a process would start fresh. Clearing the
 * JVM-wide crash handler before each test keeps the app's crash handler from handing crashes on
 * to the handlers of earlier tests' apps. Registered as a listener in surefire's configuration.
 */
public class FreshProcess extends RunListener {
    @Override
    public void testStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}
