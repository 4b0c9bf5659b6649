/*
 * Opens the private "config" preferences once, on first use of this class, so TVPlayerApp.instance
 * must already be set by then.
 */
package com.qualavex.livetv.testplayer;

import android.content.Context;
import android.content.SharedPreferences;

class SharedPrefsHolder {
    public static SharedPreferences preferences = null;

    static {
        preferences = TVPlayerApp.instance.getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
