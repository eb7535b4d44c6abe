/*
 * Drives an update download: it shows a progress dialog, runs a DownloadTask that reports back
 * through the TaskCallback methods, and on completion hands the saved file to the system package
 * installer. Every failure path (task error, missing file, failed install, or an explicit mirror
 * or backup request from the task) dismisses the dialog and restarts through a Downloader with a
 * fallback URL, whose button goes to BackupListener. The dialog, task and downloader fields are
 * package-private and shared with the listeners, which cancel and clear them. start must run
 * before any callback or a PrimaryListener click, since both use downloadTask and the parsed
 * settings.
 */
package com.tencent.tp.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.tencent.tp.Logger;
import com.tencent.tp.Reflect;
import com.tencent.tp.TextUtil;
import com.tencent.tp.download.Downloader.DownloadListener;
import com.tencent.tp.download.DownloadTask.TaskCallback;
import com.tencent.tp.download.util.FileUtils;

import java.io.File;

public class ApkUpdater implements TaskCallback{
    
    private Context context;
    private String downloadUrl;
    private String fileKey;
    private String saveDir;
    private String dialogTitle;
    private String dialogMessage;
    private String primaryUrl;
    private String authoritySuffix;
    private String mirrorUrl;
    private String backupUrl;
    private String urlPrefix;
    private String urlSuffix;
    private String verifyKey;
    /**
     * Set only by PrimaryListener; once true, onProgress neither updates nor recreates the dialog.
     */
    boolean cancelled;
    /**
     * Every path that dismisses the dialog also nulls this field, so null means no dialog is on
     * screen.
     */
    ProgressDialog progressDialog;
    DownloadTask downloadTask;
    Downloader downloader;
    String taskName;

    /**
     * The primary listener serves the first dialog opened by start or onProgress; the backup
     * listener is handed to every fallback Downloader.
     */
    private DownloadListener downloadListener = new PrimaryListener(this);
    private DownloadListener backupListener = new BackupListener(this);

    public ApkUpdater(Context context, String taskName, String downUrl, String fileKey, String saveDir,
            String dialogInfo, String urlInfo, String verifyKey) {
        this.context = context;
        this.taskName = taskName;
        this.downloadUrl = downUrl;
        this.fileKey = fileKey;
        this.saveDir = saveDir;

        // dialogInfo must split into exactly four comma-separated parts (title, message, primary
        // URL, authority suffix); any other count, e.g. "a,b,c", leaves all four fields null.
        // Parts are not trimmed.
        String[] dialogInfos = dialogInfo.split(",");
        if (dialogInfos.length == 4) {
            dialogTitle = dialogInfos[0];
            dialogMessage = dialogInfos[1];
            primaryUrl = dialogInfos[2];
            authoritySuffix = dialogInfos[3];
        }

        // Same all-or-nothing rule: four parts give the mirror URL, the backup URL, and the prefix
        // and suffix that onError wraps around an error code.
        String[] urlInfos = urlInfo.split(",");
        if (urlInfos.length == 4) {
            mirrorUrl = urlInfos[0];
            backupUrl = urlInfos[1];
            urlPrefix = urlInfos[2];
            urlSuffix = urlInfos[3];
        }

        this.verifyKey = verifyKey;
        this.cancelled = false;
    }

    /**
     * 安装APK
     *
     * @param path APK路径
     */
    private int installApk(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context may not be an activity; the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri;
        // From Android 7.0, file URIs cannot be shared with other apps, so a FileProvider content
        // URI is built by reflection, which lets the code run with either support library. The
        // authority is the package name plus authoritySuffix, e.g. "com.example.game" +
        // ".fileprovider", and must match a declared provider or getUriForFile throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // android 7.0 适配
            String pkg = this.context.getApplicationContext().getPackageName();
            String authority = pkg + authoritySuffix;
            File file = new File(path);
            try {
                uri = (Uri) Reflect.invokeStatic("androidx.core.content.FileProvider", "getUriForFile", new Class<?>[]{
                        Context.class, String.class, File.class
                    }, new Object[] {context, authority, file});
            } catch (Exception e) {
                try {
                    // Apps built with the older support library have its FileProvider instead.
                    uri = (Uri) Reflect.invokeStatic("android.support.v4.content.FileProvider", "getUriForFile", new Class<?>[]{
                            Context.class, String.class, File.class
                        }, new Object[] { context, authority, file });
                } catch (Exception x) {
                    return -1;
                }
            }
        } else {
            // Older versions accept a plain file URI.
            uri = Uri.fromFile(new File(path));
        }

        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        return 0;
    }

    /**
     * Builds a pipe-separated record of decoded labels, the task name and the code, and logs it
     * only if FileUtils.isRecorded returns false for this name|code pair under verifyKey. Code 0
     * marks success or cancel, and 1 marks a click in a fallback dialog.
     */
    void logError(String name, int code) {
        if (!FileUtils.isRecorded(verifyKey, name + "|" + code)) {
            StringBuilder builder = new StringBuilder();
            builder.append(TextUtil.decode("hnb_wjs_ydnhdnn:ntn:"));
            builder.append(TextUtil.decode("|hnb_wjs_dy=") + name);
            builder.append(TextUtil.decode("|woi_dy=") + code);
            Logger.log(builder.toString());
        }
    }

    /**
     * Divides by 1024 twice, e.g. 5242880 becomes "5.00MB"; String.format uses the default locale,
     * so the decimal separator may be a comma.
     */
    private String formatMegabytes(int bytes) {
        double megabytes = bytes * 1.0 / 1024 / 1024;
        return String.format("%.2fMB", megabytes);
    }

    /**
     * 开始下载.
     */
    public void start() {
        // The dialog is opened before the task starts so the first progress callbacks already find
        // it.
        progressDialog = new ProgressDialog(context);
        progressDialog.show(null, dialogTitle, dialogMessage, downloadListener);

        downloadTask = new DownloadTask(context, this, downloadUrl, fileKey, saveDir);
        downloadTask.execute();
    }

    @Override
    public void onError(int err) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // The task's error code is embedded in the fallback URL, e.g. urlPrefix "p", err 3 and
        // urlSuffix "s" give "p3s".
        downloader = new Downloader(context);
        downloader.start(null, urlPrefix + err + urlSuffix, primaryUrl, null, backupListener);
    }

    @Override
    public void onProgress(int downloaded, int total) {
        if (total > 0 && !cancelled) {
            // Multiplying as a long avoids int overflow: 30000000 * 100 exceeds Integer.MAX_VALUE,
            // while 30000000L * 100 / 60000000 gives 50.
            int percent = (int) (downloaded * 100L / total);
            // Reopens the dialog if an earlier path dismissed it, unless the user has cancelled.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.show(null, dialogTitle, dialogMessage, downloadListener);
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setProgress(percent);
                progressDialog.setProgressText(formatMegabytes(downloaded));
                progressDialog.setTotalText("/" + formatMegabytes(total));
            }
        }
    }

    @Override
    public void onComplete() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        try {
            // The name is derived from the same fileKey that was given to the DownloadTask, so
            // both must agree on the saved file.
            String fileName = FileUtils.getFileName(fileKey);
            String filePath = saveDir + "/" + fileName;
            
            // On success, code 0 is logged and the method returns. A missing file, a -1 from
            // installApk, or any exception falls through to the backup download.
            if (FileUtils.exists(filePath) && installApk(filePath) == 0) {
                logError(this.taskName, 0);
                return;
            }
        } catch (Exception e) {
            // ignore
        }
        
        downloader = new Downloader(context);
        downloader.start(null, backupUrl, primaryUrl, null, backupListener);
    }

    @Override
    public void onMirrorFallback() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Triggered by the task; restarts at mirrorUrl, also passing primaryUrl.
        downloader = new Downloader(context);
        downloader.start(null, mirrorUrl, primaryUrl, null, backupListener);
    }

    @Override
    public void onBackupFallback() {
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        downloader = new Downloader(context);
        downloader.start(null, backupUrl, primaryUrl, null, backupListener);
    }
    
    /**
     * Closes the dialog and any fallback Downloader, then logs code 0; unlike
     * PrimaryListener.onClick, it leaves downloadTask and the cancelled flag untouched.
     */
    public void cancel() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (downloader != null) {
            downloader.cancel();
            downloader = null;
        }
        logError(taskName, 0);
    }
}
