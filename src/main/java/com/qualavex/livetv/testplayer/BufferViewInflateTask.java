/*
 * Runnable that builds the buffering overlay: it inflates it, adds it to the root layout and
 * starts its animation, but leaves it hidden.
 */
package com.qualavex.livetv.testplayer;

import android.view.View;

class BufferViewInflateTask implements Runnable {
    final TVPlayerActivity activity;
    
    BufferViewInflateTask(final TVPlayerActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // Passing rootLayout with attachToRoot false gives the view its parent's layout params
        // without attaching it; the next line attaches it once.
        this.activity.bufferingView = (LoadingView) this.activity.layoutInflater.inflate(R.layout.loading_player_buffer, this.activity.rootLayout, false);
        this.activity.rootLayout.addView(this.activity.bufferingView);
        this.activity.bufferingView.startLoading();
        // GONE right after startLoading keeps the overlay prepared but invisible and out of layout
        // until something sets it VISIBLE.
        this.activity.bufferingView.setVisibility(View.GONE);
    }
}
