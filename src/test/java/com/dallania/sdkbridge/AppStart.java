package com.dallania.sdkbridge;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in Robolectric, its host, from the launcher intent, and plays Unity's part as far
 * as callInitSdk; the log, each message Unity receives among it (tag Unity), goes to the console.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * The tests start the app the same way, through launch().
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * What Unity has received so far: "AgentHub.method param", and the player's own calls.
     */
    public static List<String> unity() {
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Launches the launcher activity and waits, as Unity does, until it has made its agents.
     */
    public static ActivityController<BasePlayerActivity> launch() throws InterruptedException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<BasePlayerActivity> controller = Robolectric.buildActivity(BasePlayerActivity.class, launch).setup();
        for (int i = 0; i < 200 && !unity().contains("AgentHub.recvAndroidAgentCreated "); i++) {
            Thread.sleep(20);
            idle();
        }
        return controller;
    }

    @Test
    public void start() throws Exception {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        launch().get().callInitSdk();
        idle();
    }
}
