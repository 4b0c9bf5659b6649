/*
 * Passes a received broadcast on to the app's player controller as a boot-completed event, and
 * does nothing when the application singleton is not yet available.
 */
package com.qualavex.livetv.testplayer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qualavex.livetv.testplayer.TVPlayerApp;

public class BootBroadCastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		TVPlayerApp app = TVPlayerApp.getInstance();
		if (app != null) {
			app.getPlayerController().onBootCompleted();
		}
	}
}
