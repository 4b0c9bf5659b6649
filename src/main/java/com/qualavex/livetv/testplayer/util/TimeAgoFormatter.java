/*
 * Turns the gap between a past millisecond time and now into a short localized phrase, using the
 * largest unit that applies. Labels come from the app's resources through the application
 * singleton.
 */
package com.qualavex.livetv.testplayer.util;

import android.content.Context;
import android.content.res.Resources;

import com.qualavex.livetv.testplayer.R;
import com.qualavex.livetv.testplayer.TVPlayerApp;

public class TimeAgoFormatter {
	
	public static String formatTimeAgo(long time){
		return formatElapsed(System.currentTimeMillis(), time);
		
	}

	// 显示时间的算法
	public static String formatElapsed(long nowTS,long time) {
		String targetTimeStr = new String();
		long interval_ms = nowTS - time;

		// Units cascade: hours and minutes are what remains after whole days, so a gap of 29 hours
		// reports 1 day.
		long interval_day = interval_ms / (24L * 60L * 60L * 1000L);
		// Months are 30-day blocks, so 45 days gives 1; past 360 days a fixed long-ago phrase is
		// used instead.
		int interval_month = (int) (interval_day / 30);
		interval_ms = interval_ms - interval_day * (24L * 60L * 60L * 1000L);
		long interval_hour = interval_ms / (60L * 60L * 1000L);
		interval_ms = interval_ms - interval_hour * (60L * 60L * 1000L);
		long interval_min = interval_ms / (60L * 1000L);
		
		Context context = TVPlayerApp.getInstance().getApplicationContext();
		Resources res = context.getResources();
		if (interval_day > 360) {
			targetTimeStr = res.getString(R.string.longtimeago);
		} else if (interval_day > 30) {
			targetTimeStr = String.format("%d%s%s", interval_month,
					res.getString(R.string.months),
					res.getString(R.string.ago));
		} else if (interval_day >= 1) {
			// The number, unit label and "ago" label are joined with no spaces added.
			targetTimeStr = String.format("%d%s%s", interval_day,
					res.getString(R.string.days),
					res.getString(R.string.ago));
		} else if (interval_hour >= 1) {
			targetTimeStr = String.format("%d%s%s", interval_hour,
					res.getString(R.string.hours),
					res.getString(R.string.ago));
		} else if (interval_min > 1) {
			targetTimeStr = String.format("%d%s%s", interval_min,
					res.getString(R.string.minutes),
					res.getString(R.string.ago));
		} else {
			// This case covers gaps under two minutes and any future time, since every count is
			// then zero or negative.
			targetTimeStr = res.getString(R.string.justnow);
		}

		return targetTimeStr;
	}
}
