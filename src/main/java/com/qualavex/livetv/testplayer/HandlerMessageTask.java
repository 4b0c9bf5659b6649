/*
 * Runnable that sends empty message 3 to the static player handler and does nothing while that
 * handler is null.
 */
package com.qualavex.livetv.testplayer;

class HandlerMessageTask implements Runnable {
	final TVHDPlayerActivity activity;

	HandlerMessageTask(TVHDPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (TVHDPlayerActivity.playerHandler != null) {
			TVHDPlayerActivity.playerHandler.sendEmptyMessage(3);
		}
	}
}
