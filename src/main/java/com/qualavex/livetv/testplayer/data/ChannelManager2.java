/*
 * Full channel-manager contract on top of ChannelController: it holds the active channel list and
 * a current index, tunes by channel, by index or by channel plus index, and switches between named
 * channel groups. It also covers favourites, hidden channels, renaming and previews, and registers
 * and unregisters a broadcast receiver against a Context. Busy state and completion callbacks are
 * reported through isBusy and the Refreshable set by setChangeListener.
 */
package com.qualavex.livetv.testplayer.data;

import android.content.Context;
import android.content.Intent;

import com.qualavex.livetv.testplayer.model.Channel;

import java.util.HashMap;
import java.util.List;

public interface ChannelManager2 extends ChannelController{
	public List<Channel> getChannels();
    
    /**
     * Tunes a Channel by locating it in the current list.
     */
    public void tuneChannel(Channel ch, boolean firstTune);
    
    public ChannelPreviewCache getSource();
    
    public void setChannels(List<Channel> chs);
    
    public void setTuneListener(ChannelSelectListener l);
    
    public void register(Context ctx);

	public void removeFavorite(Channel ch);

    public void onPause();
    
    public void setChangeListener(Refreshable l);
    
    public void onResume();
    
    public boolean isFavorite(Channel ch);
    
    public void loadPreviews();
    
    public List<Channel> getHiddenChannels();
    
    public int getCurrentIndex();
    
    public List<String> getChannelNames();
    
    public void setGroupIndex(int groupIndex);
    
    public void addFavorite(Channel ch);
    
    /**
     * Tunes a Channel and records the given index as current without searching the list.
     */
    public void tuneChannelAt(Channel ch, boolean firstTune, int index);
    
    public List<Channel> getFavoriteChannels();
    
    public void renameChannel(Channel ch, String name);
    
    /**
     * Tunes by position in the current list rather than by Channel.
     */
    public void tuneChannel(int channelIndex, boolean firstTime, boolean useInputHeuristic);
    
    public void setCurrentIndex(int index);
    
    public void unregister(Context ctx);
    
    public HashMap<String,Channel> getChannelMap();
    
    public Channel getCurrentChannel();
    
    public Channel findChannel(Intent intent);
    
    public boolean isBusy();
}
