/*
 * Negative-button handler: it calls the dialog's negative listener, if one is set, with the button
 * id, then cancels the dialog.
 */
package com.qualavex.livetv.testplayer.widget;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final BlurDialog owner;

	CancelClickListener(BlurDialog owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		if (this.owner.negativeListener != null) {
			this.owner.negativeListener.onClick(this.owner, this.owner.negativeButtonId);
		}
		this.owner.cancel();
	}
}
