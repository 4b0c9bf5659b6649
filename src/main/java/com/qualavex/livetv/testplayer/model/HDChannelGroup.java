/*
 * Groups channels by their category string in per-category linked lists kept in insertion order.
 * An ordered list of category names starts with eight fixed names and grows with each new category
 * seen.
 */
package com.qualavex.livetv.testplayer.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HDChannelGroup {

    private List<String> mChannelNameList;
    private Map<String, List<Channel>> mChannelMap;

    public HDChannelGroup() {
        mChannelNameList = new ArrayList<String>();
        mChannelMap = new HashMap<String, List<Channel>>();

        mChannelNameList.add("综合频道");
        mChannelNameList.add("影视频道");
        mChannelNameList.add("综艺频道");
        mChannelNameList.add("新闻频道");
        mChannelNameList.add("体育频道");
        mChannelNameList.add("人文地理频道");
        mChannelNameList.add("亲子动画频道");
        mChannelNameList.add("东亚南亚频道");
    }

    /**
     * Empties every list and the map but leaves the category names, so getChannelNameList still
     * returns them afterwards.
     */
    public void removeAllChannels() {
        for (String key: mChannelMap.keySet()) {
            List<Channel> channelList = mChannelMap.get(key);
            channelList.clear();
        }
        mChannelMap.clear();
    }

    /**
     * A category not among the known names is appended, so the fixed names come first and new
     * categories follow in first-seen order; a key mapped to null gets a fresh list.
     */
    public void addChannel(Channel channel) {
        String category = channel.category;
        if (!mChannelNameList.contains(category))
            mChannelNameList.add(category);

        List<Channel> channelList = null;
        if (mChannelMap.containsKey(category)) {
            channelList = mChannelMap.get(category);
            if (channelList == null) {
                channelList = new LinkedList<Channel>();
                mChannelMap.put(category, channelList);
            }
            channelList.add(channel);
        } else {
            channelList = new LinkedList<Channel>();
            mChannelMap.put(category, channelList);
            channelList.add(channel);
        }
    }

    /**
     * Returns the map's own list, not a copy; a name with no channels added, including a fixed
     * one, gives null.
     */
    public List<Channel> getChannelList(String category) {
        if (mChannelMap.containsKey(category))
            return mChannelMap.get(category);
        return null;
    }

    public List<String> getChannelNameList() {
        return mChannelNameList;
    }

}
