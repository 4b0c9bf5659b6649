/*
 * Loads the channel list through an event-dispatched request and hands it to the preview.
 * fetchChannels subscribes this object to event type 0 and sends a ChannelListRequest tagged with
 * the same id. The dispatcher then calls one onEvent overload, with either a VolleyError or the
 * channel list. On success the list goes to the preview's channel manager, polling or the
 * in-progress flag is set, and initData is posted to the preview's handler.
 */
package com.qualavex.livetv.testplayer;

import event.dispatch.core.EventDispatcher;

import com.android.volley.VolleyError;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.request.ChannelListRequest;
import com.qualavex.livetv.testplayer.util.LogUtil;
import com.qualavex.livetv.testplayer.util.XiaodouUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChannelListFetcher {
	
	final TVChannelPreviewView preview;

	public ChannelListFetcher(TVChannelPreviewView view) {
		this.preview = view; 
	}
	
	/**
	 * Sends the list request with event id 0; both onEvent overloads call EventDispatcher.getInstance().unregister(this) once a
	 * reply arrives.
	 */
	public void fetchChannels() {
		Set<Integer> types = new HashSet<Integer>();
		types.add(0);
		// Checking first keeps repeated fetches from registering this object twice.
		boolean regSuccess = (EventDispatcher.getInstance().isRegistered(this));

		if (!regSuccess) {
		    EventDispatcher.getInstance().register(this, types);
		} 
		ChannelListRequest request = new ChannelListRequest();
		request.setEventId(0);
		request.send();
	}

	 public void onEvent(VolleyError error) {
		if (error.networkResponse != null) {
			LogUtil.logDebug(TVChannelPreviewView.TAG, 
					"receive request error" + error.networkResponse.toString());
		} else {
			LogUtil.logDebug(TVChannelPreviewView.TAG, 
					"receive request error" + error.getMessage());
		}
		EventDispatcher.getInstance().unregister(this);
	 }
	 
	 public void onEvent(List<Channel> channels) {
	        LogUtil.logDebug(TVChannelPreviewView.TAG, "ChannelListFetcher onEvent");
	        preview.channelManager.setChannels(channels);
	        // When logAddress is true the app starts polling every 900 seconds; otherwise it only
	        // marks itself in progress.
	        if (XiaodouUtil.logAddress()) {
	            TVPlayerApp.getInstance().startPolling();
	        } else {
	           TVPlayerApp.getInstance().setInProgress(true);
	        }
	        // initData runs later on the handler's thread, not inside this callback.
	        this.preview.handler.post(new FetchCompleteRunnable(this));
	        EventDispatcher.getInstance().unregister(this);
	 }
	 
	  
}
