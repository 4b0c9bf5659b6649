/*
 * Starts a TVScanProgressBar's scan. It centers the background bitmap in the bar, puts the dot's
 * start half a dot-width left of the background's left edge and centers the dot vertically. It
 * then resets frameCount, sets scanning and starts the drawing thread if none is stored. It reads
 * the bar's width and height, so it must run after layout.
 */
package com.qualavex.livetv.testplayer.widget;

class StartDrawingRunnable implements Runnable {
	final TVScanProgressBar owner;

	StartDrawingRunnable(TVScanProgressBar owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// A bar width of 300 and a bitmap width of 200 give a backgroundX of 50, and a 20-wide dot
		// then starts at 40.
		owner.backgroundX = (owner.getWidth() - owner.backgroundBitmap.getWidth()) / 2;
		owner.backgroundY = (owner.getHeight() - owner.backgroundBitmap.getHeight()) / 2;
		owner.dotOriginX = owner.backgroundX - owner.dotBitmap.getWidth() / 2;
		owner.dotY = (owner.getHeight() - owner.dotBitmap.getHeight()) / 2;
		owner.frameCount = 0;
		owner.scanning = true;

		// If a thread is still stored, no second loop is started; the running loop picks up the
		// new scanning value.
		if (owner.thread == null) {
			owner.thread =  new Thread(owner.scanRunnable);
			owner.thread.start();
		}
	}

}
