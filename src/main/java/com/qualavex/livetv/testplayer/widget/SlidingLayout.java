/*
 * RelativeLayout base for a menu level that slides sideways. initLayout reads the slide distance,
 * keeps an inflater and hands the top and bottom mask ids to a TVMaskView child, which
 * findViewById finds only once the children are in place. Each animation pairs a move of
 * slideOffset pixels to or from the left with a fade over 300 ms. slideOut sets slidingOut and
 * lets SlideOutListener hide the layout at the animation's end, whereas hide drops any running
 * animation and hides at once.
 */
package com.qualavex.livetv.testplayer.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.qualavex.livetv.testplayer.R;
import com.qualavex.livetv.testplayer.menu.MenuView;

public class SlidingLayout extends RelativeLayout {
	/**
	 * Log tag for this class and for SlideOutListener.
	 */
	static final String TAG = SlidingLayout.class.getName();

	/**
	 * Each constructor creates it on the constructing thread's looper.
	 */
	protected Handler handler;
	/**
	 * Distance in pixels that the layout slides to the left; it stays 0 until initLayout runs.
	 */
	protected int slideOffset;
    public LayoutInflater inflater;

    /**
     * Set by slideOut and cleared by SlideOutListener when the slide-out ends.
     */
    public volatile boolean slidingOut;

	public SlidingLayout(Context context) {
		super(context);
		handler = new Handler();
	}

	public SlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler();
	}

	public SlidingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		handler = new Handler();
	}
	
	public void initLayout() {
		slideOffset = this.getResources().getDimensionPixelOffset(R.dimen.tv_menu_next_level_offset_x);
		inflater = LayoutInflater.from(this.getContext());
		
		TVMaskView v = (TVMaskView)this.findViewById(R.id.tvmaskview);
		if (v != null) {
			v.setMaskViews(new int[] { R.id.maskViewTop, R.id.maskViewBottom });
		}
		
		this.setFocusableInTouchMode(true);
	}

	public void hide() {
        this.clearAnimation();
		// Unlike slideOut, this hides with no animation and leaves slidingOut as it is.
		this.setVisibility(ViewGroup.GONE);
	}

	public void slideOut() {
		// Set before the animation starts so that SlideOutListener treats this end as a slide-out.
		slidingOut = true;
		Animation s = this.getSlideOutAnimation();
		s.setAnimationListener(new SlideOutListener(this));
		// The set does not fill after, so the view would snap back at the end; SlideOutListener
		// hides it at that moment.
		this.startAnimation(s);
	}

	public void focusParentMenu() {
		// Requires the layout to sit two levels below a MenuView, or the cast throws.
		MenuView menuView = (MenuView)this.getParent().getParent();
		menuView.requestFocus();
		// A synthetic D-pad-left key down sent straight to the MenuView, as if left had been
		// pressed there.
		menuView.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
	}

	/**
	 * Moves from its place to slideOffset pixels left while fading out; with a slideOffset of 40
	 * it ends 40 px left and transparent.
	 */
	protected Animation getCollapseAnimation() {
		Animation s = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0F,
			Animation.ABSOLUTE, -slideOffset,
			Animation.RELATIVE_TO_SELF, 0.0F,
			Animation.RELATIVE_TO_SELF, 0.0F);
		AlphaAnimation a = new AlphaAnimation(1.0F, 0.0F);
		a.setInterpolator(new DecelerateInterpolator());
		// False lets each child keep its own interpolator, so only the fade decelerates, while
		// setDuration gives both children 300 ms.
		AnimationSet aniSet = new AnimationSet(false);
		aniSet.addAnimation(a);
		aniSet.addAnimation(s);
		aniSet.setDuration(300L);
		return aniSet;
	}

	/**
	 * The reverse of collapse: it starts slideOffset pixels left and transparent and ends in place
	 * and opaque, with the fade accelerating.
	 */
	protected Animation getExpandAnimation() {
		Animation s = new TranslateAnimation(
			Animation.ABSOLUTE, -slideOffset,
			Animation.RELATIVE_TO_SELF, 0.0F,
			Animation.RELATIVE_TO_SELF, 0.0F,
			Animation.RELATIVE_TO_SELF, 0.0F);
		AlphaAnimation a = new AlphaAnimation(0.0F, 1.0F);
		a.setInterpolator(new AccelerateInterpolator());
		AnimationSet aniSet = new AnimationSet(false);
		aniSet.addAnimation(a);
		aniSet.addAnimation(s);
		aniSet.setDuration(300L);
		return aniSet;
	}

	/**
	 * Same motion and timing as getExpandAnimation.
	 */
	protected Animation getSlideInAnimation() {
		Animation s = new TranslateAnimation(
			Animation.ABSOLUTE, -slideOffset,
			Animation.RELATIVE_TO_SELF, 0.0F,
			Animation.RELATIVE_TO_SELF, 0.0F,
			Animation.RELATIVE_TO_SELF, 0.0F);
		AlphaAnimation a = new AlphaAnimation(0.0F, 1.0F);
		a.setInterpolator(new AccelerateInterpolator());
		AnimationSet aniSet = new AnimationSet(false);
		aniSet.addAnimation(a);
		aniSet.addAnimation(s);
		aniSet.setDuration(300L);
		return aniSet;
	}

	/**
	 * Same motion and timing as getCollapseAnimation; slideOut uses this one.
	 */
	protected Animation getSlideOutAnimation() {
		Animation s = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0F,
			Animation.ABSOLUTE, -slideOffset,
			Animation.RELATIVE_TO_SELF, 0.0F,
			Animation.RELATIVE_TO_SELF, 0.0F);
		AlphaAnimation a = new AlphaAnimation(1.0F, 0.0F);
		a.setInterpolator(new DecelerateInterpolator());
		AnimationSet aniSet = new AnimationSet(false);
		aniSet.addAnimation(a);
		aniSet.addAnimation(s);
		aniSet.setDuration(300L);
		return aniSet;
	}
}
