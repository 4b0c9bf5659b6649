/*
 * Runs on the UI thread and shows the task's latest speedKbps in the speed text view as plain
 * digits.
 */
package com.qualavex.livetv.testplayer;

class SpeedUpdater implements Runnable {
    final SpeedTimerTask task;

    SpeedUpdater(SpeedTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.loadingView.speedTextView.setText(new StringBuilder(String.valueOf(task.speedKbps))
            .toString());
    }
}
