/*
 * Holds a text view and a timer task; each of the three constructors builds a NetworkSpeedTask
 * bound to this view and keeps it in timerTask.
 */
package com.qualavex.livetv.testplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.TimerTask;

public class BrowsingLoadingView extends FrameLayout {

	TextView textView;
	TimerTask timerTask;
	static final String TAG = BrowsingLoadingView.class.getName();
	
	public BrowsingLoadingView(Context context) {
		super(context);
		// The task gets this view, so it can reach the view's fields such as textView.
		timerTask = new NetworkSpeedTask(this);
	}

	public BrowsingLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		timerTask = new NetworkSpeedTask(this);
	}

	public BrowsingLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		timerTask = new NetworkSpeedTask(this);
	}
}
