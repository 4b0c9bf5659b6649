/*
 * Wraps the native "sc" library for init, start, stop and uninit. start turns AppConfig auto-retry
 * off, and native events with endId 1 turn it back on after a one-second pause.
 */
package com.prilerio;

import com.qualavex.livetv.testplayer.AppConfig;

public class SCClient {
	
	
	static {
		System.loadLibrary("sc");
	}

	// 参数：ip ， Port ，应用程序类型，token
	protected native void ScInit();
	protected native int ScStart(String ip, int port, int apptyp, String token);
	protected native int ScStop(int link);
	protected native void ScUnInit();
	
	// 用于接收事件回调
	@SuppressWarnings("unused")
	private void onScEvent(int deviceID, int endId) {
		if (1 == endId) {
			try {
				// Blocks the calling thread for the second before auto-retry is re-enabled.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			AppConfig.setAutoRetry(true);
		}
	}
	
	public int start(String host, int port, int userTyp, String userKey)
	{
		AppConfig.setAutoRetry(false);
		return ScStart(host, port, userTyp, userKey);
	}
	
	public int stop(int userTyp)
	{
		return ScStop(userTyp);
	}
	
	public void init()
	{
		ScInit();
	}
	
	public void uninit()
	{
		ScUnInit();
	}
	
}
