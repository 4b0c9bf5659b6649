/*
 * Minute-by-minute watch timer for accounts with no days left: each run adds 60 to the session
 * seconds, saves the total and ends the activity once the configured timeout is passed.
 */
package com.qualavex.livetv.testplayer;

import event.dispatch.core.EventDispatcher;

import com.qualavex.livetv.testplayer.util.PrefManager;

class ExpiryCheckTask implements Runnable {
	final TVHDPlayerActivity activity;

	ExpiryCheckTask(TVHDPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// When the activity is paused or expireDay is above zero, this run does nothing and posts
		// nothing further.
		if ((activity.paused == false) && (UserInfoManager.getInstance().getHeadInfo().expireDay <= 0)) {
			TVHDPlayerActivity.sessionId += 60;
			PrefManager.setLastWatchSeconds(activity, TVHDPlayerActivity.sessionId);
			// E.g. with sessionTimeoutSec 300: at 300 the difference is 0 and the timer is
			// reposted; at 360 it is -60, so an event is posted and the activity finishes.
			if (AppConfig.sessionTimeoutSec - TVHDPlayerActivity.sessionId < 0) {
				EventDispatcher.getInstance().post(TVHDPlayerActivity.sessionId, 2);
				activity.finish();
			} else {
				activity.mainHandler.postDelayed(activity.idleRunnable, 60 * 1000);
			}
		}
	}
}
