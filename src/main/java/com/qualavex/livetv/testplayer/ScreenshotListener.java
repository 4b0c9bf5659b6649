/*
 * Receives preview update callbacks, each with a channel and a bitmap holder, and logs each call
 * under TVChannelPreviewView's tag. The preview view it was built with is kept in a field.
 */
package com.qualavex.livetv.testplayer;

import com.qualavex.livetv.testplayer.data.BitmapHolder;
import com.qualavex.livetv.testplayer.data.PreviewUpdateListener;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.LogUtil;

class ScreenshotListener implements PreviewUpdateListener {
    final TVChannelPreviewView previewView;

    ScreenshotListener(TVChannelPreviewView previewView) {
        this.previewView = previewView;
    }

    @Override
    public void onPreviewUpdated(Channel channel, BitmapHolder bitmapHolder) {
        LogUtil.logDebug(TVChannelPreviewView.TAG, "onScreenshotUpdate");
    }
}
