/*
 * Runnable that shows the buffering overlay first and then starts its animation, so the animation
 * begins on a visible view.
 */
package com.qualavex.livetv.testplayer;

import android.view.View;

class ShowViewTask implements Runnable {
    final TVHDPlayerActivity activity;
    
    ShowViewTask(final TVHDPlayerActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.activity.bufferingView.setVisibility(View.VISIBLE);
        this.activity.startBufferingAnimation();
    }
}
