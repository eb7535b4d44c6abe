/*
 * Drives ApkUpdater against a local HTTP server whose answer depends on the request path: the full
 * 3 MiB body, a 404, a body cut off at 1 MiB, or 1 MiB held open until the release latch opens.
 * Each test starts an updater with start, then polls with await, which also runs the main looper
 * so the updater's posted dialog and intent work happens. The tests check the install intent, the
 * progress text, cancelling, and which fallback page each kind of failure opens.
 */
package com.tencent.tp.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdaterTest {
    /**
     * 3 MiB of zeros. setUp puts 42 at index 5 so that a saved file of plain zeros would fail the
     * byte comparison.
     */
    private static final byte[] APK = new byte[3 * 1024 * 1024];
    /**
     * The tests read this list as follows: the first entry opens when the server can't be reached,
     * and the second when the body breaks off or can't be installed. The last two wrap an HTTP
     * status, so a 404 opens the third entry, then 404, then the fourth.
     */
    private static final String URLS = "https://mirror.example/m,https://backup.example/b,https://example.com/err/,.html";
    /**
     * Keeps the /slow answer open after its first 1 MiB. tearDown counts it down so the handler
     * thread never waits out its 10 seconds after a test.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        APK[5] = 42;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Every 200 answer declares the full APK length, but only /app writes all of it. The
            // other paths send 1 MiB, so the client sees a body shorter than announced. /missing
            // gets a 404 with no body.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, path.equals("/missing") ? -1 : APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK, 0, path.equals("/app") ? APK.length : 1024 * 1024);
                out.flush();
                if (path.equals("/slow")) {
                    release.await(10, TimeUnit.SECONDS);
                }
            } catch (Exception e) {
                // the short answers end here
            }
        });
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private ApkUpdater start(String path, String suffix) {
        // The file name is the path without its leading slash, so /app is saved as app.apk in the
        // files directory. The last field of the text list is appended to the package name as the
        // file provider authority, which the install intent's content URI shows.
        ApkUpdater updater = new ApkUpdater(activity, "task", url(path), path.substring(1), activity.getFilesDir().getPath(),
                "Update,Downloading,https://example.com/get," + suffix, URLS, "key");
        updater.start();
        return updater;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 500 rounds of 20 ms, about 10 seconds, and idles the main looper each
        // round so posted UI work runs. The final assert fails the test if the condition never
        // held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static List<String> shown(AlertDialog dialog) {
        List<String> shown = new ArrayList<>();
        texts(dialog.getWindow().getDecorView(), shown);
        return shown;
    }

    /**
     * Walks the view tree depth first and collects every TextView's text, button labels included,
     * since Button is a TextView.
     */
    private static void texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void downloadsAndInstallsThroughTheFileProvider() throws Exception {
        start("/app", ".fileprovider");
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.renvitix.game.fileprovider/files/app.apk", install.getDataString());
        assertArrayEquals(APK, Files.readAllBytes(new File(activity.getFilesDir(), "app.apk").toPath()));
        // 3 MiB shows as 3.00MB, so the dialog counts megabytes of 1024 × 1024 bytes. The total is
        // a separate text with a leading slash.
        assertTrue(shown(progress).contains("3.00MB") && shown(progress).contains("/3.00MB"));
        assertTrue(!progress.isShowing());
    }

    @Test
    public void cancelStopsTheDownloadAndLogsOnce() throws Exception {
        ApkUpdater updater = start("/slow", ".fileprovider");
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        await(() -> shown(progress).contains("1.00MB"));
        // Cancel is pressed while the server still holds the connection open. The latch is then
        // released, and the 500 ms sleep gives the download thread time to react before the second
        // cancel, which must log nothing more: exactly one TP entry is expected.
        progress.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        release.countDown();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        updater.cancel();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(!progress.isShowing());
        // The latest dialog is still the progress dialog, so a cancel must not lead to a fallback
        // dialog.
        assertEquals(progress, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, ShadowLog.getLogsForTag("TP").size());
    }

    private void assertFallsBackTo(String page) throws Exception {
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        // Right after start, the updater's progress dialog is the latest one. The fallback shows
        // up as a different dialog, whose positive button opens the page.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != progress);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void eachFailureFallsBackToItsPage() throws Exception {
        start("/missing", ".fileprovider");
        assertFallsBackTo("https://example.com/err/404.html");
        start("/short", ".fileprovider");
        assertFallsBackTo("https://backup.example/b");
        start("/app", ".undeclared");
        assertFallsBackTo("https://backup.example/b");
        // With the server stopped, the connection itself fails, which is the case expected to open
        // the first fallback entry.
        server.stop(0);
        start("/gone", ".fileprovider");
        assertFallsBackTo("https://mirror.example/m");
    }
}
