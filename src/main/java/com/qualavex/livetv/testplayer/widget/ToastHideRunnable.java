/*
 * Hides a shown record: it clears CustomToast.showing and starts the view's exit animation. A null
 * record or view does nothing and leaves showing set, so no later toast is dequeued.
 */
package com.qualavex.livetv.testplayer.widget;

class ToastHideRunnable implements Runnable {
    private ToastRecord record;

    public ToastHideRunnable(ToastRecord toastRecord) {
        this.record = toastRecord;
    }

    @Override
    public void run() {
        if (record != null && record.view != null) {
            CustomToast.showing = false;
            record.view.hide();
            // show the next queued toast after a short delay
            CustomToast.handler.postDelayed(new ToastNextRunnable(this), 150);
        }
    }
}
