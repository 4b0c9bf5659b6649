/*
 * Runnable that hides the activity's no-speed hint with GONE, so it also takes no layout space.
 */
package com.qualavex.livetv.testplayer;

import android.view.View;

class HideViewTask implements Runnable {
    final TVHDPlayerActivity activity;
    
    HideViewTask(final TVHDPlayerActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.activity.noSpeedHint.setVisibility(View.GONE);
    }
}
