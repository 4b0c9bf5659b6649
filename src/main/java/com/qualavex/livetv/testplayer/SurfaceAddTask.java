/*
 * Runnable that puts a video surface into the activity's surface container. It creates and wires a
 * new surface only when the container is empty, then shows the surface and registers it with the
 * container.
 */
package com.qualavex.livetv.testplayer;

import android.view.View;
import android.widget.RelativeLayout;

import com.qualavex.livetv.testplayer.util.LogUtil;
import com.qualavex.livetv.testplayer.widget.VideoSurfaceView;

class SurfaceAddTask implements Runnable {
    final TVHDPlayerActivity activity;
    
    SurfaceAddTask(final TVHDPlayerActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run() {
        LogUtil.logDebug(TVHDPlayerActivity.logTag, "bsp adding video surface >>");
        // A non-empty container is taken to mean a surface already exists, so the current
        // playerSurface is reused instead.
        if (this.activity.surfaceParent.getChildCount() == 0) {
            this.activity.playerSurface = new VideoSurfaceView(this.activity.surfaceParent.getContext());
            // -1 is MATCH_PARENT for both sides, so the surface fills its parent.
            this.activity.playerSurface.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            // The z-order calls are made before the view is attached, which is when they take
            // effect.
            this.activity.playerSurface.setZOrderOnTop(true);
            this.activity.playerSurface.setZOrderMediaOverlay(true);
            this.activity.surfaceHolder = this.activity.playerSurface.getHolder();
            // The callback is added before addView, so surfaceCreated, which wakes waiters and
            // starts playback, cannot be missed.
            this.activity.surfaceHolder.addCallback(new SurfaceCallback(this.activity));
            // 3 is the legacy push-buffers surface type.
            this.activity.surfaceHolder.setType(3);
            this.activity.surfaceParent.addView(this.activity.playerSurface);
            LogUtil.logDebug(TVHDPlayerActivity.logTag, "bsp new mSurfaceView added");
        }
        this.activity.playerSurface.setVisibility(View.VISIBLE);
        this.activity.surfaceParent.setSurfaceView(this.activity.playerSurface);
        LogUtil.logDebug(TVHDPlayerActivity.logTag, "bsp adding video surface <<");
    }
}
