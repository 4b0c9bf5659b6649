/*
 * Runnable that inflates the loading screen, adds it to the root layout and starts its animation;
 * the view is left visible.
 */
package com.qualavex.livetv.testplayer;

class LoadingViewInflateTask implements Runnable {
    final TVPlayerActivity activity;
    
    LoadingViewInflateTask(final TVPlayerActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // attachToRoot false lets the addView below attach it exactly once, with the parent's
        // layout params.
        this.activity.loadingView = (LoadingView) this.activity.layoutInflater.inflate(R.layout.loading_ui, this.activity.rootLayout, false);
        this.activity.rootLayout.addView(this.activity.loadingView);
        this.activity.loadingView.startLoading();
    }
}
