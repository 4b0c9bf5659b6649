/*
 * Timer task that measures download speed from the device's total received byte count. The first
 * run only records a baseline. Each later run works out kilobytes per second since the previous
 * run and posts a SpeedUpdater to the loading view's text view.
 */
package com.qualavex.livetv.testplayer;

import android.net.TrafficStats;

import java.util.TimerTask;

class SpeedTimerTask extends TimerTask {
    private long lastTimeMillis;
    private long lastRxBytes;
    int speedKbps;
    final LoadingView loadingView;

    SpeedTimerTask(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void run() {
        long totalRxBytes = TrafficStats.getTotalRxBytes();
        // A zero timestamp marks the first run, which sets the baseline and shows nothing.
        if (lastTimeMillis == 0) {
            lastTimeMillis = System.currentTimeMillis();
            lastRxBytes = totalRxBytes;
        } else {
            long rxBytes = totalRxBytes - lastRxBytes;
            long nowTime = System.currentTimeMillis();
            long lastDuration = nowTime - lastTimeMillis;
            // A clock that goes backwards gives a duration of zero, and so a speed of 0 rather
            // than a negative value.
            if (lastDuration <= 0) {
                lastDuration = 0;
            }
            if (rxBytes > 0 && lastDuration > 0) {
                // Example: 512000 bytes over 1000 ms gives 512000000 / 1024000 = 500.
                speedKbps = (int) ((float) (1000 * rxBytes) / (lastDuration * 1024));
            } else {
                speedKbps = 0;
            }
            lastTimeMillis = nowTime;
            lastRxBytes = totalRxBytes;
            // TimerTask runs on the timer's thread, so the text update is posted to the view's UI
            // thread.
            loadingView.speedTextView.post(new SpeedUpdater(this));
        }
    }
}
