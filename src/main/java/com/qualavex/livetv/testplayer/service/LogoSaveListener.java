/*
 * Writes a downloaded logo bitmap as JPEG to the file path given at construction, creating missing
 * parent folders first; write failures are only logged.
 */
package com.qualavex.livetv.testplayer.service;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.qualavex.livetv.testplayer.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class LogoSaveListener implements Response.Listener {
    private final String tag = "ScreencastListener";
    private String filePath = null;
    final TVChannelService service;

    public LogoSaveListener(TVChannelService service, String filePath) {
        this.service = service;
        this.filePath = filePath;
    }

    public void saveBitmap(Bitmap bitmap) {
        LogUtil.logDebug(tag, "onResponse");
        try {
            LogUtil.logDebug(tag, "saving " + filePath);
            new File(filePath).getParentFile().mkdirs();
            // Try-with-resources closes the stream even when compress or flush throws; quality 100
            // keeps the most detail JPEG allows.
            try (FileOutputStream fos = new FileOutputStream(filePath)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }
        } catch (FileNotFoundException e) {
            LogUtil.logDebug(tag, "file not found: " + filePath);
        } catch (IOException e) {
            LogUtil.logDebug(tag, "failed to save screencast pic: " + filePath);
        }
        LogUtil.logDebug(tag, "onResponse done");
    }

    @Override
    public void onResponse(Object response) {
        saveBitmap((Bitmap) response);
    }
}
