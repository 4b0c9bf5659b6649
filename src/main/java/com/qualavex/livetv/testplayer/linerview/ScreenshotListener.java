/*
 * Preview-update listener that acts only when the updated channel matches the card that last lost
 * focus. It then posts a ScreenshotUpdateTask to the view's handler, so the card changes on that
 * handler's thread.
 */
package com.qualavex.livetv.testplayer.linerview;

import com.qualavex.livetv.testplayer.data.BitmapHolder;
import com.qualavex.livetv.testplayer.data.PreviewUpdateListener;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.LogUtil;

class ScreenshotListener implements PreviewUpdateListener {
    final TVChannelLinerView linerView;

    ScreenshotListener(TVChannelLinerView linerView) {
        this.linerView = linerView;
    }

    @Override
    public void onPreviewUpdated(Channel channel, BitmapHolder bitmap) {
        LogUtil.logDebug(TVChannelLinerView.TAG, "onScreenshotUpdate");
        if (this.linerView.pendingItem != null) {
            Channel c = this.linerView.pendingItem.getChannel();
            // A card with a null channel is skipped rather than compared.
            if (c != null && c.equals(channel)) {
                this.linerView.handler.post(new ScreenshotUpdateTask(this));
            }
        }
    }
}
