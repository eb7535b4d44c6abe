/*
 * Handles the button of the first progress dialog as a full cancel: it flags the updater, stops
 * the task and any fallback downloader, clears both references, then logs code 0.
 */
package com.tencent.tp.download;

import com.tencent.tp.download.Downloader.DownloadListener;

class PrimaryListener implements DownloadListener {
    final ApkUpdater owner;

    PrimaryListener(ApkUpdater updater) {
        owner = updater;
    }

    @Override
    public void onClick() {
        owner.cancelled = true;
        // downloadTask is null until ApkUpdater.start has run, so this click needs start to have
        // happened first.
        owner.downloadTask.cancel();
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
            owner.progressDialog = null;
        }
        if (owner.downloader != null) {
            owner.downloader.cancel();
            owner.downloader = null;
        }
        owner.logError(owner.taskName, 0);
    }

    @Override
    public void onDismiss() {
        // ignore
    }
}
