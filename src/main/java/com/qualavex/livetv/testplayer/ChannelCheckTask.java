/*
 * Runnable that replays the activity's current URL when AppConfig.shouldRetry() is true; otherwise
 * it posts the cleanup runnable to run two seconds later.
 */
package com.qualavex.livetv.testplayer;

class ChannelCheckTask implements Runnable {
	final TVHDPlayerActivity activity;

	ChannelCheckTask(TVHDPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (AppConfig.shouldRetry()) {
			activity.playUrl(activity.currentUrl);
		} else {
			activity.mainHandler.postDelayed(activity.cleanupRunnable, 2000);
		}
	}
}
