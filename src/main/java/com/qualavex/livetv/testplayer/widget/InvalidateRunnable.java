/*
 * Redraws the TVScanProgressBar only if scanning is still on when it runs, since scanning may stop
 * between the post and the run.
 */
package com.qualavex.livetv.testplayer.widget;

class InvalidateRunnable implements Runnable {
	final DrawingLoopRunnable owner;

	InvalidateRunnable(final DrawingLoopRunnable owner) {
		this.owner = owner;
	}

	public void run() {
		if (this.owner.owner.scanning)
			this.owner.owner.invalidate();
	}
}
