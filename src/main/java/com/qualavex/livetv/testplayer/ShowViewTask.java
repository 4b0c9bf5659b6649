package com.qualavex.livetv.testplayer;

class ShowViewTask implements Runnable {
    final TVHDPlayerActivity activity;
    
    ShowViewTask(final TVHDPlayerActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // 0 is View.VISIBLE. The view is shown before its animation starts.
        this.activity.bufferingView.setVisibility(0);
        this.activity.startBufferingAnimation();
    }
}
