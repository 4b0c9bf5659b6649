package com.qualavex.livetv.testplayer;

/** Shows the task's latest speed, in KB/s digits, on its view's thread. */
class SpeedDisplayRunnable implements Runnable {
    final NetworkSpeedTask task;

    SpeedDisplayRunnable(NetworkSpeedTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.owner.textView.setText(String.valueOf(task.speedKbps));
    }
}
