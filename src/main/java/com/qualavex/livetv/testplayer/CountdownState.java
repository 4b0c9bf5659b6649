/*
 * Each run compares the device's total received bytes with the previous run's count to get a speed
 * in KB/s, then posts its display to the speed text's thread.
 */
package com.qualavex.livetv.testplayer;

import android.net.TrafficStats;

import java.util.TimerTask;

/** Samples the download speed (KB/s) while the HD player buffers and shows it beside the spinner. */
class CountdownState extends TimerTask {
    final TVHDPlayerActivity activity;
    int speed;
    private long lastRxBytes = -1;
    private long lastTime;

    CountdownState(TVHDPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long rxBytes = TrafficStats.getTotalRxBytes();
        long now = System.currentTimeMillis();
        // The first run only records a baseline, since lastRxBytes starts at -1; a clock that has
        // not advanced would divide by zero.
        if (lastRxBytes >= 0 && now > lastTime) {
            // Example: 512000 bytes over 500 ms gives 512000*1000/(500*1024) = 1000 KB/s; max(0,
            // …) turns a counter reset into 0.
            speed = (int) (Math.max(0, rxBytes - lastRxBytes) * 1000 / ((now - lastTime) * 1024));
            activity.bufferingSpeedText.post(new ChannelNumberTask(this));
        }
        lastRxBytes = rxBytes;
        lastTime = now;
    }
}
