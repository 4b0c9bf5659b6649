package com.qualavex.livetv.testplayer;

import android.view.View;

/** After a player that failed to start was released: drops it and hides the buffering view. */
class PlaybackErrorRunnable implements Runnable {
    final TVPlayerActivity activity;

    PlaybackErrorRunnable(TVPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mediaPlayer = null;
        if (activity.bufferingView != null) {
            activity.bufferingView.setVisibility(View.GONE);
        }
    }
}
