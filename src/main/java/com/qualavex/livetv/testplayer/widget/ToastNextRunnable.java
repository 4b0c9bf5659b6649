/*
 * ToastHideRunnable posts this runnable to call CustomToast.showNext() once the delay after a hide
 * has passed.
 */
package com.qualavex.livetv.testplayer.widget;

class ToastNextRunnable implements Runnable {
    final ToastHideRunnable hideTask;

    ToastNextRunnable(ToastHideRunnable hideTask) {
        this.hideTask = hideTask;
    }

    @Override
    public void run() {
        CustomToast.showNext();
    }
}
