/*
 * Deferred call to the menu's scrollDown, carrying the value that MenuScrollListener picked (300
 * or 150).
 */
package com.qualavex.livetv.testplayer.widget;

class ScrollDownRunnable implements Runnable {
	final MenuScrollListener owner;
	private final int position;

	ScrollDownRunnable(final MenuScrollListener owner, final int position) {
		this.owner = owner;
		this.position = position;
	}

	public void run() {
		this.owner.owner.scrollDown(this.position);
	}
}
