/*
 * Surface lifecycle callback for the preview video surface. On creation it first wakes any thread
 * waiting on the activity's addLock. It then either starts playback of currentUrl or, when
 * AppConfig.shouldRetry() is false, sets up the loading views and schedules bufferTask. Surface
 * changes and destruction are only logged.
 */
package com.qualavex.livetv.testplayer;

import android.view.SurfaceHolder;
import android.view.View;

import com.qualavex.livetv.testplayer.util.LogUtil;

/**
 * Surface callback for video surface lifecycle
 * 视频Surface生命周期的回调
 */
class SurfaceCallback2 implements SurfaceHolder.Callback {
    final TVPlayerActivity activity;

    SurfaceCallback2(TVPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtil.logDebug(TVPlayerActivity.TAG, "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.logDebug(TVPlayerActivity.TAG, "surfaceCreated");
        // Notifying before the playback decision lets a thread blocked on addLock resume whichever
        // branch runs.
        synchronized (activity.addLock) {
            LogUtil.logDebug(TVPlayerActivity.TAG, "mSurfaceAddLock.notify");
            activity.addLock.notifyAll();
        }

        // With autoRetry on, this always plays immediately; otherwise only every sixth call does.
        if (AppConfig.shouldRetry()) {
            activity.startPlayback(activity.currentUrl);
        } else {
            // Each view is inflated and added only when it is absent or detached, so repeated
            // surface creations don't stack duplicates; bufferingView is added hidden.
            if (activity.loadingView == null || activity.loadingView.getParent() == null) {
                activity.loadingView = (LoadingView) activity.layoutInflater.inflate(R.layout.loading_ui, activity.rootLayout, false);
                activity.rootLayout.addView(activity.loadingView);
                activity.loadingView.startLoading();
            }
            if (activity.bufferingView == null || activity.bufferingView.getParent() == null) {
                activity.bufferingView = (LoadingView) activity.layoutInflater.inflate(R.layout.loading_player_buffer, activity.rootLayout, false);
                activity.rootLayout.addView(activity.bufferingView);
                activity.bufferingView.startLoading();
                activity.bufferingView.setVisibility(View.GONE);
            }
            activity.handler.postDelayed(activity.bufferTask, 2000);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.logDebug(TVPlayerActivity.TAG, "surfaceDestroyed, do nothing.Set mSurfaceIsCreated false");
    }
}
