/*
 * Once the server's answer is in info, showUpdateDialog and startDownload read it. startDownload
 * builds the progress bar, the dialog and the target file before it starts the download thread.
 * That thread then reports through progressHandler: message 1 after each chunk, with progress
 * already updated, and message 2 once the file is fully written. finishProgress uses the bar,
 * dialog and file that startDownload set.
 */
package com.qualavex.livetv.testplayer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.ProgressBar;

import com.android.volley.toolbox.JsonObjectRequest;
import com.qualavex.livetv.testplayer.request.RequestManager;
import com.qualavex.livetv.testplayer.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The update check: asks the server for the newest version; a newer one shows the update dialog,
 * whose confirm downloads the package with a progress bar and then opens the installer.
 */
class UpdateManager {
    final Context context;
    /**
     * Dereferenced by showUpdateDialog, startDownload and download, so it must be set before any
     * of them runs.
     */
    UpdateInfo info;
    ProgressBar progressBar;
    /**
     * Percentage from 0 to 100, written on the download thread just before each message 1.
     */
    int progress;
    boolean skipped;
    File apkFile;
    AlertDialog progressDialog;
    private final Handler progressHandler = new ProgressHandler(this);

    UpdateManager(TVPlayerActivity activity) {
        this.context = activity;
    }

    @SuppressWarnings("unchecked")
    void start() {
        // A null body makes this a GET request in Volley.
        JsonObjectRequest request = new JsonObjectRequest(AppConfig.updateUrl, null,
                new UpdateResponseListener(this), new UpdateErrorListener(this));
        RequestManager.Instance.addRequest(request, "UpdateManager");
    }

    void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + info.version)
                .setMessage(info.description)
                .setCancelable(false)
                .setPositiveButton("立即更新", new UpdateConfirmListener(this));
        // Only a force value of 0 lets the user decline; otherwise the dialog, which cannot be
        // cancelled, offers the update alone.
        if (info.force == 0) {
            builder.setNegativeButton("以后再说", new SkipUpdateListener(this));
        }
        builder.show();
    }

    void startDownload() {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressDialog = new AlertDialog.Builder(context)
                .setTitle("正在下载 " + info.version)
                .setView(progressBar)
                .setCancelable(false)
                .setNegativeButton("后台下载", new DismissDialogListener(this))
                .show();
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is used; every download overwrites the same update.apk.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        apkFile = new File(dir, "update.apk");
        AppConfig.runInBackground(new Thread(this::download));
    }

    private void download() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(info.url).openConnection();
            // -1 when the server sends no length; then no message 1 is sent, only the final
            // message 2.
            int length = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apkFile)) {
                byte[] buffer = new byte[4096];
                long done = 0;
                for (int read; (read = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (length > 0) {
                        // Example: 3,000,000 of 6,000,000 bytes gives 50; done is a long, so
                        // done*100 does not overflow for large files.
                        progress = (int) (done * 100 / length);
                        progressHandler.sendEmptyMessage(1);
                    }
                }
            }
            // Reached only after try-with-resources has closed both streams, so the file is
            // complete on disk.
            progressHandler.sendEmptyMessage(2);
        } catch (Exception e) {
            // A failure anywhere, from connecting to writing, is only logged, and no message 2
            // follows.
            LogUtil.logDebug("UpdateManager", "download failed: " + e);
        }
    }

    void finishProgress() {
        // Fills the bar even when no length was known and no progress was shown.
        progressBar.setProgress(100);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW with the package-archive MIME type hands the downloaded file to the system
        // installer.
        install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(install);
    }
}
