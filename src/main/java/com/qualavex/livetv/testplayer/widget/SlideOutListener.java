/*
 * Listens to SlidingLayout.slideOut's animation. When it ends and slidingOut is still set, it
 * clears the flag and hides the layout with GONE. If the flag was cleared before the end,
 * visibility is left alone.
 */
package com.qualavex.livetv.testplayer.widget;

import android.view.View;
import android.view.animation.Animation;

import com.qualavex.livetv.testplayer.util.LogUtil;

class SlideOutListener implements Animation.AnimationListener {
	final SlidingLayout owner;

	SlideOutListener(SlidingLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		LogUtil.logDebug(SlidingLayout.TAG, "slideOut onAnimationEnd");
		if (owner.slidingOut) {
			owner.slidingOut = false;
			this.owner.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
