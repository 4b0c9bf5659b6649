/*
 * Runnable that detaches the player surface from its container, clears the reference and wakes
 * threads waiting on surfaceRemoveLock.
 */
package com.qualavex.livetv.testplayer;

import com.qualavex.livetv.testplayer.util.LogUtil;

class SurfaceRemoveTask implements Runnable {
    final TVHDPlayerActivity activity;
    
    SurfaceRemoveTask(final TVHDPlayerActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run() {
        LogUtil.logDebug(TVHDPlayerActivity.logTag, "bsp removing surface view >>");
        this.activity.surfaceParent.removeView(this.activity.playerSurface);
        this.activity.playerSurface = null;
        // The notify comes after removal and nulling, so a woken waiter sees the surface already
        // gone.
        synchronized (this.activity.surfaceRemoveLock) {
            this.activity.surfaceRemoveLock.notifyAll();
        }
        LogUtil.logDebug(TVHDPlayerActivity.logTag, "bsp removing surface view <<");
    }
}
