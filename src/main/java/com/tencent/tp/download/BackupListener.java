/*
 * Handles the button of fallback Downloader dialogs by logging the owning task with code 1;
 * dismissal is ignored.
 */
package com.tencent.tp.download;

import com.tencent.tp.download.Downloader.DownloadListener;

class BackupListener implements DownloadListener {
    final ApkUpdater owner;

    BackupListener(ApkUpdater updater) {
        owner = updater;
    }

    @Override
    public void onClick() {
        owner.logError(owner.taskName, 1);
    }

    @Override
    public void onDismiss() {
        // ignore
    }
}
