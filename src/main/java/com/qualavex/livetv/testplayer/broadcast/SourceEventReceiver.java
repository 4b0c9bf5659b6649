/*
 * Reacts to source-change broadcasts by opening the player activity on the requested input. It
 * skips the launch only when the player currently shown is that activity and is already on the
 * same port.
 */
package com.qualavex.livetv.testplayer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qualavex.livetv.testplayer.PlayerOverlay;
import com.qualavex.livetv.testplayer.TVPlayerActivity;
import com.qualavex.livetv.testplayer.TVPlayerApp;

public class SourceEventReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		int event = intent.getIntExtra("event", -1);
		// 13: source change event
		if (event == 13) {
			// -10 marks a missing "desttype" extra, and it is still passed through as the input.
			int type = intent.getIntExtra("desttype", -10);
			PlayerOverlay player = TVPlayerApp.getInstance().getTvPlayer();
			// When the current player overlay is not the activity, including when it is null, the
			// activity is always launched.
			if (player instanceof TVPlayerActivity) {
				if (((TVPlayerActivity)player).getPortNumber() != type) {
					Intent i = new Intent();
					// NEW_TASK is needed because the context here belongs to a receiver, not an
					// activity.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setClass(context, TVPlayerActivity.class);
					i.putExtra("input", type);
					i.putExtra("force_select_source", true);
					context.startActivity(i);
				}
			} else {
				Intent i = new Intent();
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setClass(context, TVPlayerActivity.class);
				i.putExtra("input", type);
				i.putExtra("force_select_source", true);
				context.startActivity(i);
			}
		}
	}

}
