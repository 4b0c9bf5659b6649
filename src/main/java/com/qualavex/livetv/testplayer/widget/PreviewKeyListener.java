/*
 * Key handler for a PreviewTextView: the right key calls its action's onReady and the back key
 * calls its onStop, while other keys do nothing.
 */
package com.qualavex.livetv.testplayer.widget;

import android.view.KeyEvent;
import android.view.View;

class PreviewKeyListener implements View.OnKeyListener {
	final PreviewTextView owner;

	PreviewKeyListener(final PreviewTextView owner) {
		this.owner = owner;
	}

	public boolean onKey(final View view, final int keyCode,
			final KeyEvent keyEvent) {
		// One press: its key down acts, its key up doesn't.
		if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (this.owner.previewAction != null) {
				this.owner.previewAction.onReady();
			}
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (this.owner.previewAction != null) {
					this.owner.previewAction.onStop();
				}
			}
		}
		// Returning false means the event is never consumed, so normal key handling continues
		// after these calls.
		return false;
	}
}
