/*
 * Pairs a response head, holding status and expiry, with a channel list body.
 */
package com.qualavex.livetv.testplayer.model;

import java.util.List;

public class HDAllChannels {
    public HDChannelHeadInfo HeadInfo;
    public List<Channel> BodyInfo;
}
