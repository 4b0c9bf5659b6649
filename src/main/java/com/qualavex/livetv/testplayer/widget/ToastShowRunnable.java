/*
 * CustomToast.enqueue() posts this runnable so that showNext() runs on the handler's thread.
 */
package com.qualavex.livetv.testplayer.widget;

class ToastShowRunnable implements Runnable {
    final CustomToast toast;

    ToastShowRunnable(CustomToast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        CustomToast.showNext();
    }
}
