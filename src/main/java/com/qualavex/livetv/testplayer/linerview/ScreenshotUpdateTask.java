/*
 * Runnable posted by ScreenshotListener that shows the preview image on the liner view's pending
 * card.
 */
package com.qualavex.livetv.testplayer.linerview;

import com.qualavex.livetv.testplayer.util.LogUtil;

class ScreenshotUpdateTask implements Runnable {
    final ScreenshotListener listener;

    ScreenshotUpdateTask(ScreenshotListener screenshotListener) {
        this.listener = screenshotListener;
    }

    @Override
    public void run() {
        LogUtil.logDebug(TVChannelLinerView.TAG, "update UI image");
        // pendingItem is checked again because focus changes can replace it between posting and
        // running. Clearing it afterwards makes any later post of this task do nothing.
        if (this.listener.linerView.pendingItem != null) {
            this.listener.linerView.pendingItem.setImageVisibility(true);
            this.listener.linerView.pendingItem = null;
        }
    }
}
