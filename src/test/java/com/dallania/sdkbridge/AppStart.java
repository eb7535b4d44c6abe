package com.dallania.sdkbridge;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app in Robolectric, its host, from the launcher intent, and plays Unity's part as far
 * as callInitSdk; the log, each message Unity receives among it (tag Unity), goes to the console.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        BasePlayerActivity activity = Robolectric.buildActivity(BasePlayerActivity.class, launch).setup().get();
        while (ShadowLog.getLogsForTag("Unity").stream().noneMatch(item -> item.msg.contains("recvAndroidAgentCreated"))) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.callInitSdk();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
