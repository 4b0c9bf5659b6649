package com.qualavex.livetv.testplayer;

import com.qualavex.livetv.testplayer.data.BitmapHolder;
import com.qualavex.livetv.testplayer.data.PreviewUpdateListener;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.LogUtil;

/**
 * Only writes a debug log line for each preview update.
 */
class ScreenshotListener implements PreviewUpdateListener {
    final TVChannelPreviewView previewView;

    ScreenshotListener(TVChannelPreviewView paramTVChannelPreviewView) {
        previewView = paramTVChannelPreviewView;
    }

    @Override
    public void onPreviewUpdated(Channel paramChannel, BitmapHolder paramBitmapHolder) {
        LogUtil.logDebug(TVChannelPreviewView.TAG, "onScreenshotUpdate");
    }
}
