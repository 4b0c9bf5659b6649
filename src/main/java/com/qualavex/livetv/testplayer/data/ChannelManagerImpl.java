/*
 * Keeps the channel list of the selected group and a current index, and turns tune requests into a
 * streaming URL handed to a ChannelSelectListener. setChannels loads every channel into an
 * HDChannelGroup and picks the list named at groupIndex; setGroupIndex switches to another name.
 * The constructor starts a background HandlerThread whose ManagerHandler is queried by isBusy and
 * by ChannelChangeReceiver2, which shares the ready, busy and changeListener fields. register must
 * come before change broadcasts can arrive, and unregister must use the same receiver instance.
 */
package com.qualavex.livetv.testplayer.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.os.Message;

import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.model.HDChannelGroup;
import com.qualavex.livetv.testplayer.util.ChannelHelper;
import com.qualavex.livetv.testplayer.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelManagerImpl implements ChannelManager2{
	/**
	 * Package-visible so the receiver and handler log under the same tag.
	 */
	static final String TAG = ChannelManagerImpl.class.getName();
	private Context context;
	private List<Channel> channels = new ArrayList<Channel>();
	private HandlerThread thread = null;
	ManagerHandler handler = null;
	/**
	 * Volatile because the receiver sets it on the main thread while isBusy may be read from other
	 * threads.
	 */
	volatile boolean ready = true;
	private boolean initialized = false;
	private boolean suppressed = false;
	/**
	 * Cleared after every tune and on register; the receiver only notifies the listener while it
	 * is false.
	 */
	boolean busy;
	/**
	 * Not range-checked when set; getCurrentChannel does the bounds check.
	 */
	private int currentIndex;
	private HDChannelGroup channelGroup = new HDChannelGroup();
	private int groupIndex = 0;
	/**
	 * getChannels and setChannels synchronize on this object around reading or swapping the list
	 * reference.
	 */
	private Object lock = new Object();
	private ChannelSelectListener tuneListener;
	Refreshable changeListener;
	
	public ChannelManagerImpl(Context ctx) {
		thread = new HandlerThread("ChannelManagerThread");
        thread.start();
        // The handler must exist before requestRefresh, which obtains its message from it.
        handler = new ManagerHandler(thread.getLooper());        
        requestRefresh();

        context = ctx;
	}
	
	/**
	 * Created by the field initializer before the constructor body runs; register and unregister
	 * pass this same instance to the application context.
	 */
	private BroadcastReceiver receiver = new ChannelChangeReceiver2(this);
	
	public Channel getCurrentChannel() {
		// Returns null for an empty list or an out-of-range index, e.g. index 3 with three
		// channels.
		if (channels != null && channels.size() > 0 && currentIndex >=0 && currentIndex < channels.size()) {
			return channels.get(currentIndex);
		}
		
		return null;
	}

	//find channel by channel id
	public Channel findChannel(Intent intent) {
		// A missing extra yields -1 and returns null without scanning; otherwise the first channel
		// with a matching id wins.
		int channelId = intent.getIntExtra("channelid", -1);		
		if (channelId >= 0) {
			for (Channel ch : channels) {
				if (ch.id == channelId ) {
					return ch;
				}
			}
		}
		
		return null;
	}

	public List<Channel> getChannels() {
        synchronized (lock) {
            return channels;
        }
	}

	public void tuneChannel(int index, boolean notify, boolean force) {
		LogUtil.logDebug(TAG, "tuneChannel 2, index = "+ index + "mCurrentChannelIndex = " + currentIndex);
		// Only the upper bound is checked; an index at or past the list size leaves currentIndex
		// unchanged and tunes nothing.
		if(index < channels.size()){
			currentIndex = index;
			// force is passed through as tuneAt's notify, and useInputHeuristic is false, so
			// playChannel receives forcePlay false.
			tuneAt(channels.get(currentIndex), currentIndex, force, false);
		}
		
	}
    
	/**
	 * Resets busy and ready so a fresh registration starts idle, then listens on the application
	 * context for the change action.
	 */
	public void register(Context ctx) {
		// Register to listen on channel change event.
		busy = false;
        ready = true;
        IntentFilter intentFilter = new IntentFilter("com.qualavex.livetv.changelet");
        ctx.getApplicationContext().registerReceiver(receiver, intentFilter);
	}

	public void setTuneListener(ChannelSelectListener listener) {
		this.tuneListener = listener;
	}

	public void setChangeListener(Refreshable listener) {
		this.changeListener = listener;
	}

	public HashMap<String, Channel> getChannelMap() {
		return null;
	}
	
	public void addFavorite(Channel ch) {
		
	}

	/**
	 * Passes useInputHeuristic to playChannel as forcePlay, then clears busy.
	 */
	private void tuneAt(final Channel ch, final int index, final boolean notify, final boolean useInputHeuristic) {
		playChannel(ch, useInputHeuristic);
		busy = false;
	}

	public boolean isFavorite(Channel ch) {
		return false;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int index) {
		LogUtil.logDebug(TAG, "setCurrentChannelIndex = " + index);
		currentIndex = index;
		
	}

	public void unregister(Context ctx) {
		ctx.getApplicationContext().unregisterReceiver(receiver);
	}

	public void onResume() {
		
	}

	public void onPause() {
		
	}

	public List<Channel> getHiddenChannels() {
		return null;
	}

	public void loadPreviews() {
		
	}

	public void start() {
		
	}
	
	public void stop() {
		
	}

	public List<Channel> getFavoriteChannels() {
		return null;
	}

	public void tuneChannelAt(Channel ch, boolean notify, int index) {
		// The index is recorded even when the channel's url is empty and nothing is tuned.
		currentIndex = index;
		LogUtil.logDebug(TAG, "tuneChannel 21, name = "+ ch.name + "mCurrentChannelIndex = " + currentIndex);
			
		if (ch.url.length() != 0) 	{
			tuneAt(ch, currentIndex, true, true);
		}
	}

	public ChannelPreviewCache getSource() {
		return null;
	}

	/**
	 * Rebuilds the group from scratch, so channels from an earlier call do not survive.
	 */
	public void setChannels(List<Channel> channels) {
		channelGroup.removeAllChannels();
		if (channels != null) {
			for (Channel ch : channels) {
				channelGroup.addChannel(ch);
			}
		}
		
		synchronized(lock) {
			// The active list is replaced only when groupIndex names an existing group; with no
			// names the previous list stays.
			if (groupIndex >=0 && groupIndex < channelGroup.getChannelNameList().size()) {
				String name = channelGroup.getChannelNameList().get(groupIndex);
				this.channels = channelGroup.getChannelList(name);
			}
		}
	}
	
	public void removeFavorite(Channel ch) {
		
	}

	public void renameChannel(Channel ch, String name) {
		
	}

	public void setGroupIndex(int groupIndex) {
		if (null == channelGroup) {
            throw(new NullPointerException("channel group is null"));
        }
		// An index outside the group's name list throws ArrayIndexOutOfBoundsException and leaves
		// groupIndex and channels unchanged.
		if (groupIndex < 0 || groupIndex >= channelGroup.getChannelNameList().size()) {
            StringBuffer a = new StringBuffer();
            a.append("length=").append(channelGroup.getChannelNameList().size()).append("set index=").append(groupIndex);
            throw(new ArrayIndexOutOfBoundsException());
        }
        this.groupIndex = groupIndex;
        //fill channels with the corresponding data
        String name  = channelGroup.getChannelNameList().get(groupIndex);
        channels = channelGroup.getChannelList(name);
	}

	public List<Channel> getChannelList() {
		return null;
	}

	/**
	 * Linear search using equals; the first match is tuned by index, and no match does nothing.
	 */
	public void tuneChannel(Channel ch, boolean notify) {
		LogUtil.logDebug(TAG, "tuneChannel 1");
		final int count = channels.size();
        for (int i = 0; i < count; i++) {
            if (channels.get(i).equals(ch)) {
                tuneChannel(i, notify, false);
                break;
            }
        }
	}
	
	/**
	 * Posts what=1 with this manager as obj; ManagerHandler runs only what=3 as a Runnable, so
	 * this message goes to Handler's default handling.
	 */
	public void requestRefresh() {
        Message message = handler.obtainMessage();
        message.what = 1;
        message.obj = this;
        handler.sendMessage(message);
    }

	/**
	 * Busy while not ready or while a what=0 message is still queued on the background handler.
	 */
	public boolean isBusy() {
		if(!ready || handler.hasMessages(0))
			return true;
		
		return false;
	}

	public List<String> getChannelNames() {
		return channelGroup.getChannelNameList();
	}

	public void playChannel(final Channel ch, final boolean forcePlay) {
		LogUtil.logDebug(TAG, "tvplay");
		
		// A null channel or an empty url is only logged and dropped.
		if (ch == null || "".equals(ch.url)) {
        	LogUtil.logDebug(TAG, "pre check erro");
            return;
        }	
		
		 // Without a tune listener, or when pickStreamingUrl returns null, the request is silently
		 // dropped.
		 if (tuneListener != null)	{
	            final String url = ChannelHelper.pickStreamingUrl(ch, true);
	            if (url != null) {
	                tuneListener.onChannelSelected(url, ch, forcePlay);
	            }
		 }
		 
	}
}
