package com.qualavex.livetv.testplayer;

import android.graphics.Bitmap;

import com.qualavex.livetv.testplayer.data.BitmapCallback;

/** The preview sweep's screenshots go to the player, which keeps the latest one. */
class ScreenshotCallback implements BitmapCallback {
    final TVPlayerActivity activity;

    ScreenshotCallback(TVPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        activity.keepScreenshot(bitmap);
    }
}
