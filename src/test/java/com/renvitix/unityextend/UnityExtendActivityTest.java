/*
 * Runs the Unity bridge activities under Robolectric. The first test checks that the static
 * helpers, which take no activity argument, act on the activity that was just set up. The second
 * test checks that the player activity makes its UnityPlayer the content view and passes focus,
 * key, configuration and lifecycle events to it. Those events are read back, in order, from the
 * log the player writes under the tag Unity.
 */
package com.renvitix.unityextend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityExtendActivityTest {

    /**
     * Returns the messages logged under the tag Unity in the order they were written. The second
     * test reads this list by position, so one extra entry before an expected one shifts the
     * positions and fails it.
     */
    private static List<String> unityLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void helpersActOnTheCurrentActivity() {
        UnityExtendActivity activity = Robolectric.buildActivity(UnityExtendActivity.class).setup().get();
        UnityExtendActivity.ShowToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        UnityExtendActivity.RedirectUrl("https://example.com/news");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/news", intent.getDataString());

        // Gives the package exactly one signature of three bytes. GetKeyHash is expected to turn
        // it into this 40-character upper-case hex string, and to return null once the signature
        // array is empty.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        assertEquals("7037807198C22A7D2B0807371D763779A84FDFCF", UnityExtendActivity.GetKeyHash());
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[0];
        assertNull(UnityExtendActivity.GetKeyHash());
    }

    @Test
    public void playerIsTheContentAndGetsWhatTheActivityGets() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        assertSame(activity.mUnityPlayer, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(activity, UnityPlayer.currentActivity);

        activity.onWindowFocusChanged(true);
        activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        // Copies the current configuration so that only the copy's orientation changes.
        // ORIENTATION_LANDSCAPE is 2, which is why the log expects configurationChanged 2.
        Configuration configuration = new Configuration(activity.getResources().getConfiguration());
        configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
        activity.onConfigurationChanged(configuration);
        controller.pause().stop().destroy();

        List<String> log = unityLog();
        assertEquals("resume", log.get(0));
        assertEquals("windowFocusChanged true", log.get(1));
        // KEYCODE_A is 29. Only the start of the text is compared because KeyEvent.toString goes
        // on with more fields.
        assertTrue(log.get(2).startsWith("injectEvent KeyEvent { action=ACTION_DOWN, keyCode=29,"));
        assertEquals("configurationChanged 2", log.get(3));
        // Of pause, stop and destroy, only pause and quit are expected in the log. subList(4, 6)
        // does not check for entries after quit.
        assertEquals(List.of("pause", "quit"), log.subList(4, 6));
    }
}
