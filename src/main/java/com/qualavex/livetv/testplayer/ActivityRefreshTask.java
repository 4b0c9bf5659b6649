/*
 * Runnable that asks its activity to schedule the buffering indicator when it runs.
 */
package com.qualavex.livetv.testplayer;

class ActivityRefreshTask implements Runnable {
	final TVHDPlayerActivity activity;

	ActivityRefreshTask(TVHDPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.scheduleBufferingIndicator();
	}
}
