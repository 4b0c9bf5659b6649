/*
 * Deferred call to the menu's scrollUp, carrying the value that MenuScrollListener picked (300 or
 * 150).
 */
package com.qualavex.livetv.testplayer.widget;

class ScrollUpRunnable implements Runnable {
	final MenuScrollListener owner;
	private final int position;

	ScrollUpRunnable(final MenuScrollListener owner, final int position) {
		this.owner = owner;
		this.position = position;
	}

	public void run() {
		this.owner.owner.scrollUp(this.position);
	}
}
