/*
 * Attaches the preview video surface to the activity's surfaceParent. A new VideoSurfaceView is
 * built only when surfaceParent has no children; otherwise the existing previewSurface is reused.
 * Either way it is made visible and passed to surfaceParent.setSurfaceView.
 */
package com.qualavex.livetv.testplayer;

import android.view.View;
import android.widget.RelativeLayout;

import com.qualavex.livetv.testplayer.util.LogUtil;
import com.qualavex.livetv.testplayer.widget.VideoSurfaceView;

/**
 * Runnable to add video surface view
 * 添加视频Surface视图的Runnable
 */
class VideoSurfaceAddRunnable implements Runnable {
    final TVPlayerActivity activity;

    VideoSurfaceAddRunnable(TVPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LogUtil.logDebug(TVPlayerActivity.TAG, "bsp adding video surface >>");
        if (activity.surfaceParent.getChildCount() == 0) {
            activity.previewSurface = new VideoSurfaceView(activity.surfaceParent.getContext());
            // -1 is MATCH_PARENT, so the surface fills its parent; the two z-order calls place it
            // above the window and above other media surfaces.
            activity.previewSurface.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            activity.previewSurface.setZOrderOnTop(true);
            activity.previewSurface.setZOrderMediaOverlay(true);
            activity.surfaceHolder = activity.previewSurface.getHolder();
            // SurfaceCallback2's surfaceCreated fires once the surface exists and notifies the
            // addLock waiters.
            activity.surfaceHolder.addCallback(new SurfaceCallback2(activity));
            // 3 is SURFACE_TYPE_PUSH_BUFFERS.
            activity.surfaceHolder.setType(3);
            activity.surfaceParent.addView(activity.previewSurface);
            LogUtil.logDebug(TVPlayerActivity.TAG, "bsp new mSurfaceView added");
        }
        activity.previewSurface.setVisibility(View.VISIBLE);
        activity.surfaceParent.setSurfaceView(activity.previewSurface);
        LogUtil.logDebug(TVPlayerActivity.TAG, "bsp adding video surface <<");
    }
}
