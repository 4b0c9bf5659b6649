/*
 * Runnable whose run does nothing; it only keeps a reference to its activity.
 */
package com.qualavex.livetv.testplayer;

class EmptyTask implements Runnable {
    final TVPlayerActivity activity;

    EmptyTask(final TVPlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {}
}
