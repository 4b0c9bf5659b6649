/*
 * Holds a parsed channel list as one public list field.
 */
package com.qualavex.livetv.testplayer.model;

import java.util.List;

public class AllChannels {
    public List<Channel> channelList;
}
