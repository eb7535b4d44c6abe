/*
 * Downloads a URL into saveDir on a background thread and reports progress and outcome through the
 * callback, always on the main looper. The outcome is one of four: onError for a non-200 status,
 * onMirrorFallback when connecting fails, onBackupFallback when fewer bytes arrive than announced,
 * and otherwise onComplete. cancel stops the copy loop and suppresses every callback not yet
 * delivered, even ones already posted.
 */
package com.tencent.tp.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tp.download.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file off the main thread and calls back on the main thread.
 */
public class DownloadTask {

    public interface TaskCallback {
        void onProgress(int downloaded, int total);

        void onComplete();

        /**
         * The server refused: err is the HTTP status.
         */
        void onError(int err);

        /**
         * The server can't be reached.
         */
        void onMirrorFallback();

        /**
         * The file arrived short.
         */
        void onBackupFallback();
    }

    private final TaskCallback callback;
    private final String url;
    private final String fileKey;
    private final String saveDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the worker thread reads it while cancel sets it from another thread.
     */
    private volatile boolean cancelled;

    public DownloadTask(Context context, TaskCallback callback, String url, String fileKey, String saveDir) {
        this.callback = callback;
        this.url = url;
        this.fileKey = fileKey;
        this.saveDir = saveDir;
    }

    public void execute() {
        new Thread(this::download, "DownloadTask").start();
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * cancelled is checked when the message runs, not when it is posted.
     */
    private void post(Runnable runnable) {
        mainHandler.post(() -> {
            if (!cancelled) {
                runnable.run();
            }
        });
    }

    private void download() {
        HttpURLConnection connection;
        int status;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // The connection is made here, so an unreachable host throws at this call.
            status = connection.getResponseCode();
        } catch (IOException e) {
            post(callback::onMirrorFallback);
            return;
        }
        if (status != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            post(() -> callback.onError(status));
            return;
        }
        // -1 when the server sends no length; then the short-file check below can't fire.
        int total = connection.getContentLength();
        int downloaded = 0;
        File file = new File(saveDir, FileUtils.getFileName(fileKey));
        // Creates the target's parent directories when they are missing.
        file.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // Checking cancelled first stops the loop before another read.
            while (!cancelled && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                downloaded += read;
                final int done = downloaded;
                // One post per read: a 1 MiB file read in full 8192-byte chunks posts 128 progress
                // updates.
                post(() -> callback.onProgress(done, total));
            }
        } catch (IOException e) {
            // The transfer broke off: the file is short.
        } finally {
            connection.disconnect();
        }
        // With total 5000 and only 3000 bytes written before a break, onBackupFallback is posted.
        // A cancel also ends short, but post swallows its callback.
        if (total >= 0 && downloaded < total) {
            post(callback::onBackupFallback);
        } else {
            post(callback::onComplete);
        }
    }
}
