/*
 * When an animation ends, reselects the preview's selected index in its channel grid; start,
 * repeat and cancel do nothing.
 */
package com.qualavex.livetv.testplayer;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;

class SelectionRestoreListener implements AnimatorListener {

	final TVChannelPreviewView preview;

	SelectionRestoreListener(TVChannelPreviewView preview) {
		this.preview = preview;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// channelGrid is read at end time, so after a grid swap this targets the grid that is
		// current by then.
		preview.channelGrid.setSelection(preview.getSelectedIndex());
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		
	}

	@Override
	public void onAnimationStart(Animator animation) {
		
	}
	
}
