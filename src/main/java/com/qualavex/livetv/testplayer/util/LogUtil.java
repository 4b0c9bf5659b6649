package com.qualavex.livetv.testplayer.util;

import android.util.Log;

import com.qualavex.livetv.testplayer.AppConfig;

public class LogUtil {
	/**
	 * Log a debug message if debug logging is enabled.
	 * 
	 * @param strTag Message tag.
	 * @param strMsg Message body.
	 */
	public static void logDebug(String strTag, String strMsg) {

		if (AppConfig.debugLogging) {
			Log.d(strTag, strMsg);			
		}
	}

	/**
	 * Log a debug message with exception if debug logging is enabled.
	 * 
	 * @param strTag Message tag.
	 * @param strMsg Message body.
	 * @param e Exception.
	 */
	public static void logDebugWithError(String strTag, String strMsg, Exception e) {
		if (AppConfig.debugLogging) {
			Log.d(strTag, strMsg);
			e.printStackTrace();			
		}
	}
}
