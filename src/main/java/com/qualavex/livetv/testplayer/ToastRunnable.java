/*
 * Shows a message in the search panel's toast TextView and restarts the 10-second delay of
 * pendingTask. Removing the pending post first means repeated messages push the deadline back
 * rather than queue extra runs.
 */
package com.qualavex.livetv.testplayer;

import android.view.View;
import android.widget.TextView;

class ToastRunnable implements Runnable {
    final TVPlayerActivity activity;
    private final String message;

    ToastRunnable(TVPlayerActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.handler.removeCallbacks(activity.pendingTask);
        TextView toastView = (TextView) activity.searchPanel.findViewById(R.id.toast);
        toastView.setText(message);
        toastView.setVisibility(View.VISIBLE);
        activity.handler.postDelayed(activity.pendingTask, 10000);
    }
}
