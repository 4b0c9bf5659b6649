/*
 * On any received broadcast, stores false under the "hdmi_cec" key in the app's shared
 * preferences.
 */
package com.qualavex.livetv.testplayer.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.qualavex.livetv.testplayer.TVPlayerApp;

public class RecoverReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
    	
    SharedPreferences preference=TVPlayerApp.getInstance().getPreferences();
    SharedPreferences.Editor editor = preference.edit();
    editor.putBoolean("hdmi_cec", false);
	// commit() writes synchronously before onReceive returns, so the value is saved by the time
	// the receiver finishes.
	editor.commit();
    }
}
