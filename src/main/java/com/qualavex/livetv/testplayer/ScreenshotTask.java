/*
 * Fetches one channel's snapshot URL in the background, stores it on the channel, then starts the
 * next queued task. The worker thread calls NetworkUtil.fetchSnapshot with the channel's pinyin.
 * onPostExecute runs on the UI thread, sets the screen URL and executes the first entry removed
 * from the preview's loadTasks, so queued tasks run one at a time.
 */
package com.qualavex.livetv.testplayer;

import android.os.AsyncTask;

import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.NetworkUtil;

class ScreenshotTask extends AsyncTask<Object, Void, Object> {
	
	final TVChannelPreviewView preview;
	
	Channel channel;
	public ScreenshotTask(TVChannelPreviewView view, 
			Channel channel) {
		this.preview = view;
		this.channel = channel;
	}

	@Override
	protected void onPreExecute() {
		
	  }
 
	@Override
	protected Object doInBackground(Object... params) {
		
			return loadScreenshot((String[])params);
 }

	@Override
	protected void onProgressUpdate(Void... values) {
		updateProgress(values);
	}

	protected void updateProgress(Void... params) {

	 }

	protected String loadScreenshot(String... params) {
		String url = NetworkUtil.fetchSnapshot(channel.pinyin);
		// A reply containing error turns into null, so the channel's screen URL is set to null.
		if (url.contains("error")) {
			return null;
		}
		return url;
	}

	@Override
	protected void onPostExecute(Object result) {
		String mainUri = (String) result;
		applyScreenUrl(mainUri);
	  }

	protected void applyScreenUrl(String uri) {
		channel.setScreenUrl(uri);
		if (preview.loadTasks.size() > 0) {
			preview.loadTasks.remove(0).execute("");
		}
	}
	
  }
