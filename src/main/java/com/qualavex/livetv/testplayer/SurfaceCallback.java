/*
 * Surface lifecycle callback. On creation it wakes threads waiting on surfaceAddLock, then either
 * replays the current URL or schedules cleanup. Change and destroy events are only logged.
 */
package com.qualavex.livetv.testplayer;

import android.view.SurfaceHolder;

import com.qualavex.livetv.testplayer.util.LogUtil;

class SurfaceCallback implements SurfaceHolder.Callback {
    final TVHDPlayerActivity activity;
    
    SurfaceCallback(final TVHDPlayerActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        LogUtil.logDebug(TVHDPlayerActivity.logTag, "surfaceChanged");
    }
    
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        LogUtil.logDebug(TVHDPlayerActivity.logTag, "surfaceCreated");
        synchronized (this.activity.surfaceAddLock) {
            LogUtil.logDebug(TVHDPlayerActivity.logTag, "mSurfaceAddLock.notify");
            // notifyAll must run while holding the lock, or it throws
            // IllegalMonitorStateException; every thread waiting on surfaceAddLock resumes.
            this.activity.surfaceAddLock.notifyAll();
        }
        // When retrying is not allowed, the cleanup runnable is posted for two seconds later
        // instead of starting playback.
        if (!AppConfig.shouldRetry()) {
            this.activity.mainHandler.postDelayed(this.activity.cleanupRunnable, 2000);
        } else {
            this.activity.playUrl(this.activity.currentUrl);
        }
    }
    
    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        LogUtil.logDebug(TVHDPlayerActivity.logTag, "surfaceDestroyed, do nothing.Set mSurfaceIsCreated false");
    }
    
}
