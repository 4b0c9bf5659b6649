/*
 * Detaches previewSurface from surfaceParent, clears the field, and then wakes any threads waiting
 * on the activity's removeLock.
 */
package com.qualavex.livetv.testplayer;

import com.qualavex.livetv.testplayer.util.LogUtil;

/**
 * Runnable to remove video surface view
 * 移除视频Surface视图的Runnable
 */
class VideoSurfaceRemoveRunnable implements Runnable {
    final TVPlayerActivity activity;

    VideoSurfaceRemoveRunnable(TVPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LogUtil.logDebug(TVPlayerActivity.TAG, "bsp removing surface view >>");
        activity.surfaceParent.removeView(activity.previewSurface);
        activity.previewSurface = null;
        // Notifying after the removal means a woken waiter finds the view already gone and the
        // field null.
        synchronized (activity.removeLock) {
            activity.removeLock.notifyAll();
        }
        LogUtil.logDebug(TVPlayerActivity.TAG, "bsp removing surface view <<");
    }
}
