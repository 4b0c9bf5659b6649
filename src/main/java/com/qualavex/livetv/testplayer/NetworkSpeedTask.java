/*
 * Timer task that turns the change in device-wide received bytes between ticks into a rate for the
 * owner's text view. The first run only records a baseline. Each later run posts a
 * SpeedDisplayRunnable, which reads speedKbps.
 */
package com.qualavex.livetv.testplayer;

import android.net.TrafficStats;

import java.util.TimerTask;

class NetworkSpeedTask extends TimerTask {
    private long lastRxBytes;
    private long lastTimeMillis;
    int speedKbps;
    final BrowsingLoadingView owner;

    NetworkSpeedTask(BrowsingLoadingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        long currentRxBytes = TrafficStats.getTotalRxBytes();
        if (lastTimeMillis == 0) {
            lastTimeMillis = System.currentTimeMillis();
            lastRxBytes = currentRxBytes;
        } else {
            // Each tick moves the baseline, so the result is the rate since the last tick.
            long rxDiff = currentRxBytes - lastRxBytes;
            long nowTime = System.currentTimeMillis();
            long timeDiff = nowTime - lastTimeMillis;
            if (timeDiff <= 0) {
                timeDiff = 0;
            }
            if (rxDiff > 0 && timeDiff > 0) {
                // The result is bytes per second divided by 1024, truncated: for example, 512000
                // bytes over 1000 ms gives 500. A negative byte delta, such as after a counter
                // reset, gives 0.
                speedKbps = (int) ((((float) (rxDiff * 1000)) / ((float) (timeDiff * 1024))));
            } else {
                speedKbps = 0;
            }
            lastTimeMillis = nowTime;
            lastRxBytes = currentRxBytes;
            owner.textView.post(new SpeedDisplayRunnable(this));
        }
    }
}
