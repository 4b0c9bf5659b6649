/*
 * Runnable that removes the loading view from the root layout, restarts the idle timer with zero,
 * then resets the UI state, in that order.
 */
package com.qualavex.livetv.testplayer;

class RemoveLoadingTask implements Runnable {
    final TVPlayerActivity activity;
    
    RemoveLoadingTask(final TVPlayerActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.activity.rootLayout.removeView(this.activity.loadingView);
        this.activity.scheduleIdleTimer(0);
        this.activity.resetUiState();
    }
}
