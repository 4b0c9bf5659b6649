/*
 * Finishes a favorite animation on one grid item: when the animator ends, the animation view is
 * hidden and the red heart shows in its place.
 */
package com.qualavex.livetv.testplayer;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.view.View;

class FavorAnimListener implements AnimatorListener {

	final TVChannelPreviewView preview; 
	ChannelViewHolder holder; 
	public FavorAnimListener(TVChannelPreviewView preview, ChannelViewHolder holder) {
			this.preview = preview;
			this.holder = holder;
    }
	
	@Override
	public void onAnimationCancel(Animator animation) {
		
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		holder.favorAnim.setVisibility(View.GONE);
		holder.favorIcon.setBackgroundDrawable(
				   TVChannelPreviewView.appResources.getDrawable(R.drawable.herat_red));
		// With isFavorite cleared, the grid adapter's next bind of this holder shows the heart
		// icon instead of the animation view.
		holder.isFavorite = false;
		holder.favorIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
		
	}

	@Override
	public void onAnimationStart(Animator animation) {
		
	}
	
}
