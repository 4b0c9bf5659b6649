/*
 * Head of a channel list answer holding a status string, whose known values are the constants, and
 * an expireDay number.
 */
package com.qualavex.livetv.testplayer.model;

public class HDChannelHeadInfo {
    public static final String STATUS_OK = "OK";
    public static final String STATUS_REUSED = "REUSED";
    public static final String STATUS_LCERR = "LCERR";
    public static final String STATUS_UNKNOWNERR = "UNKNOWNERR";
    public static final String STATUS_ERRNUM = "ERRNUM";
    public long expireDay;
    public String status;
}
