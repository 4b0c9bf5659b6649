/*
 * Background loop for a TVScanProgressBar. While scanning is true, it posts an InvalidateRunnable
 * to the bar's handler every 40 ms so the redraw runs on that handler's thread. On leaving the
 * loop it clears the bar's thread field, which lets StartDrawingRunnable start a new loop.
 */
package com.qualavex.livetv.testplayer.widget;

import com.qualavex.livetv.testplayer.util.LogUtil;

class DrawingLoopRunnable implements Runnable {
	final TVScanProgressBar owner;

	DrawingLoopRunnable(final TVScanProgressBar owner) {
		this.owner = owner;
	}

	public void run() {
		LogUtil.logDebug("TVScanProgressBar", "mDrawingRunnable running...");
		try {
			while (this.owner.scanning) {
				Thread.sleep(40L);
				this.owner.handler.post(new InvalidateRunnable(this));
			}
		} catch (InterruptedException ex) {
		}
		this.owner.thread = null;
		LogUtil.logDebug("TVScanProgressBar", "mDrawingRunnable ends");
	}
}
