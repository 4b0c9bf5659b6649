/*
 * Spins a loading text view forever and, when the layout holds a speed text view, runs a
 * SpeedTimerTask every 300 ms. startLoading must run after the children are inflated, as it finds
 * both views by id; detaching cancels the timer.
 */
package com.qualavex.livetv.testplayer;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingView extends FrameLayout {

	TextView loadingTextView; // rotating component
	TextView speedTextView;
	TimerTask speedTask;
	Timer timer;
	private static final String TAG = LoadingView.class.getName();
	
	public LoadingView(Context context) {
		super(context);
		speedTask = new SpeedTimerTask(this);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		speedTask = new SpeedTimerTask(this);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		speedTask = new SpeedTimerTask(this);
	}

	/**
	 * start animation for this view.
	 */
	public void startLoading() {
		// initialize
		loadingTextView =(TextView)findViewById(R.id.textLoadingFg);
		View speedTextView_ = findViewById(R.id.textSpeed);
		if (null != speedTextView_) {
			speedTextView = (TextView)speedTextView_;
			// The true flag makes the timer thread a daemon, so it does not keep the process
			// alive.
			timer = new Timer(true);
			timer.schedule(speedTask, 0, 300);		
		}
		// and start
	    ObjectAnimator animator = ObjectAnimator.ofFloat(loadingTextView, "rotation", 0f, 3600f); 
	    animator.setDuration(10000);
	    animator.setInterpolator(new LinearInterpolator());
	    animator.setRepeatCount(ValueAnimator.INFINITE);
	    animator.start();		
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A removed view is not added again (a new one is inflated), so its speed timer ends here.
		if (timer != null) {
			timer.cancel();
		}
	}
}
