/*
 * Handler for UpdateManager's download on the creating thread's Looper: message 1 copies
 * owner.progress into the progress bar, message 2 calls finishProgress, and other codes are
 * ignored.
 */
package com.qualavex.livetv.testplayer;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final UpdateManager owner;

    ProgressHandler(UpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                owner.progressBar.setProgress(owner.progress);
                break;
            case 2:
                owner.finishProgress();
                break;
        }
    }
}
