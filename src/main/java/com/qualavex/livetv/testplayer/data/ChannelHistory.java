/*
 * Keeps a short, most-recent-first list of watched channels and persists it to the "his_tv" file
 * in the app's files directory. addChannel and addCurrentChannel push entries to the front. stop()
 * clears the list and reloads it from the file, while start() writes the list back out and then
 * encodes the file. The mutators and getChannels synchronize on the instance, and loaded entries
 * are kept only if their name is found in the repository's channel map.
 */
package com.qualavex.livetv.testplayer.data;

import android.content.Context;

import com.qualavex.livetv.testplayer.TVPlayerApp;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.ChannelHelper;
import com.qualavex.livetv.testplayer.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ChannelHistory implements ChannelController {

	private static final String TAG = ChannelHistory.class.getName();
	
	private ArrayList<Channel> channels = new ArrayList<Channel>();
	
	final ChannelManager2 repository;

	public ChannelHistory(ChannelManager2 repository)
	{
		this.repository = repository;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.qualavex.livetv.testplayer.data.ChannelController#getChannelList()
	 */
	@Override
	public List getChannelList()
	{
		return getChannels();
	}
	/**
	 * Returns the live internal list, not a copy, so a caller iterating it outside the lock can
	 * see addChannel or stop change it.
	 */
	public synchronized ArrayList<Channel> getChannels()
	{
		return this.channels;
	}
	
	/**
	 * Tags the channel as a history entry with category index 0, removes any earlier entry with
	 * the same name so each channel appears once, then inserts it at the front.
	 */
	public synchronized void addChannel(Channel channel)
	{
	    channel.category = "我的历史";
	    channel.categoryIndex = 0;
		int size = channels.size();
		for (Channel ch : channels)
		{
		    if (ch.name.equals(channel.name))
		    {
		        // Removing inside the for-each only works because the loop breaks right after the
		        // removal.
		        channels.remove(ch);
		        break;
		    }
		}
		
		// 添加前最多保留5个历史频道
		while (channels.size() >= 6)
		{
		    // Drops the oldest entries from the tail. Example: with 6 entries one is removed,
		    // leaving 5, and the insert at index 0 brings the count back to 6.
		    channels.remove(channels.size() - 1);
		}
		
		this.channels.add(0, channel);
	}
	
	/**
	 * Adds the result of ChannelHelper.cloneChannel on the repository's current channel. A null
	 * result is skipped and any exception is silently swallowed.
	 */
	public synchronized void addCurrentChannel()
	{
	    try {
	        Channel ch = ChannelHelper.cloneChannel(repository.getCurrentChannel());
	        if (null != ch)
	        {
	            addChannel(ch);
	        }
        }catch(Exception e){
            
        }
	}
	
    @Override
    public synchronized void stop() {
        
        try
        {
            // Clearing first makes the load replace the list rather than append to it.
            channels.clear();
            
            File file = new File("/data/data/com.qualavex.livetv.testplayer/files/his_tv");
            // A missing file is created holding an empty JSON array, and the list stays empty.
            if (!file.exists()) {
                FileOutputStream fos = new FileOutputStream(
                        new File("/data/data/com.qualavex.livetv.testplayer/files/his_tv"));
                fos.write("[]".getBytes());
                fos.close();
            } else {
                String temp = "his_tv";
                // A trailing three-byte "zwz" marker means the file was encoded by start(). It is
                // decoded into his_tv.tmp, and that copy is read instead.
                if (FileUtil.readLastBytes("/data/data/com.qualavex.livetv.testplayer/files/his_tv",
                        3).equals("zwz")) {
                    FileUtil.decodeFile("/data/data/com.qualavex.livetv.testplayer/files/his_tv",
                            "/data/data/com.qualavex.livetv.testplayer/files/his_tv.tmp", 3);
                    temp = "his_tv.tmp";
                }
                String str = ChannelXmlUtil.readFile(TVPlayerApp.getInstance().getApplicationContext(), temp);

                // The temporary decoded copy is deleted once its text has been read.
                if (!temp.equals("his_tv")) {
                    new File("/data/data/com.qualavex.livetv.testplayer/files/" + temp).delete();
                }

                JSONArray array = new JSONArray(str);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        Channel channel = ChannelHelper.parseChannel(array.getJSONObject(i));
                        // Entries whose name is not in the repository's channel map are dropped.
                        // Kept ones are passed to copyFrom together with the repository channel
                        // and take its level.
                        if (channel != null && repository.getChannelMap().containsKey(channel.name)) {
                            ChannelHelper.copyFrom(channel, (Channel) repository.getChannelMap().get(channel.name));
                            channel.level = ((Channel) repository.getChannelMap().get(channel.name)).level;
                            channels.add(channel);
                        }
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Any failure, such as malformed JSON, stops the load, and entries already added stay
            // in the list.
            e.printStackTrace();
        }
        
    }
    
    @Override
    public synchronized void start() {

        try
        {
            // MODE_PRIVATE truncates his_tv, so the file is rewritten from scratch with the
            // current list.
            FileOutputStream fos = TVPlayerApp.getInstance().getApplicationContext().openFileOutput("his_tv",  Context.MODE_PRIVATE);

            JSONArray array = new JSONArray();
            
            for (Channel channel : channels)
            {
               array.put(ChannelHelper.toJson(channel));
            }
            
            String str = array.toString();
            
            fos.write(str.getBytes());
            // The stream must be closed before FileUtil encodes the file in place by path with the
            // "zwz" marker that stop() looks for.
            fos.close();

            // 加密
            FileUtil.obfuscateFile("/data/data/com.qualavex.livetv.testplayer/files/his_tv",
                    "zwz");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
    }
}
