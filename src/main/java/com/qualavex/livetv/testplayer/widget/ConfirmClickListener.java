/*
 * Positive-button handler: it calls the dialog's positive listener, if one is set, with the button
 * id, then dismisses the dialog, so no cancel listener fires.
 */
package com.qualavex.livetv.testplayer.widget;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final BlurDialog owner;

	ConfirmClickListener(BlurDialog owner) {
		this.owner = owner;
	}

	public void onClick(View view) {
		if (this.owner.positiveListener != null) {
			this.owner.positiveListener.onClick(this.owner, this.owner.positiveButtonId);
		}
		this.owner.dismiss();
	}
}
