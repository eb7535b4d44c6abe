package com.tencent.tp.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The fallback: a dialog that tells the user to get the update from the web, whose button opens
 * the page in the browser.
 */
public class Downloader {

    public interface DownloadListener {
        void onClick();

        void onDismiss();
    }

    private final Context context;
    private AlertDialog dialog;

    public Downloader(Context context) {
        this.context = context;
    }

    /**
     * The button opens url, or primaryUrl when url is empty, and tells the listener.
     */
    public void start(Drawable icon, String url, String primaryUrl, String message, final DownloadListener listener) {
        final String page = TextUtils.isEmpty(url) ? primaryUrl : url;
        dialog = new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle("Update")
                .setMessage(message != null ? message : "Please get the new version from the web page.")
                .setPositiveButton("Download", (d, which) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    listener.onClick();
                })
                .setOnDismissListener(d -> listener.onDismiss())
                .show();
    }

    public void cancel() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
