/*
 * When run, asks the owning TVMenuListBase to update its selected state.
 */
package com.qualavex.livetv.testplayer.widget;

class MenuRefreshRunnable implements Runnable {
	final TVMenuListBase owner;

	MenuRefreshRunnable(final TVMenuListBase owner) {
		this.owner = owner;
	}

	public void run() {
		this.owner.updateSelectedState();
	}
}
