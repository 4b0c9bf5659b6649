package com.qualavex.livetv.testplayer.util;

/**
 * The HD-list key encoder. An instance marks it ready (AppConfig.hdKeyEncoder); t0 joins the five
 * Base64 fields and the flags with ':', which no Base64 text holds, so the server can split them.
 */
public class Cs {

    public static String t0(String mac, String address, String zero, String apkMd5, String androidId, int flags) {
        return mac + ":" + address + ":" + zero + ":" + apkMd5 + ":" + androidId + ":" + flags;
    }
}
