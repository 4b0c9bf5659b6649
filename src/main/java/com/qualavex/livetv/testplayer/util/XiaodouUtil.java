package com.qualavex.livetv.testplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;

import com.prilerio.SCClient;
import com.qualavex.livetv.testplayer.AppConfig;
import com.qualavex.livetv.testplayer.R;
import com.qualavex.livetv.testplayer.TVPlayerApp;
import com.qualavex.livetv.testplayer.UserInfoManager;

import java.net.URLEncoder;

/**
 * Device identity, server-answer decoding, feature switches and the resolvers of the four
 * prefixed stream forms, which play through the local P2P engines.
 */
public class XiaodouUtil {

    /** Local port of the LeTV engine, which plays the "####" and "^^^^" forms. */
    static final int LE_PORT = 16990;
    /** Local port of the ForceTV engine, which plays the "$$$$" form (see StopChannelTask). */
    static final int FORCE_TV_PORT = 9906;

    /** The last engine command url, pinged in the background by XiaodouReportTask. */
    public static String lastUrl = "";

    private static String cachedVersionName;

    private static Context context() {
        return TVPlayerApp.getInstance();
    }

    public static boolean isConfirmKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMacAddress() {
        WifiManager wifi = (WifiManager) context().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }

    public static String getVersionName() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getCachedVersionName() {
        if (cachedVersionName == null) {
            cachedVersionName = getVersionName();
        }
        return cachedVersionName;
    }

    public static String getUmengChannel() {
        try {
            android.os.Bundle metaData = context().getPackageManager().getApplicationInfo(
                    context().getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? "" : metaData.getString("UMENG_CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getApkMd5() {
        return AppConfig.apkMd5;
    }

    public static boolean isJsonLike(String text) {
        String t = text == null ? "" : text.trim();
        return t.startsWith("{") || t.startsWith("[");
    }

    public static boolean isJsonArray(String text) {
        return text != null && text.trim().startsWith("[");
    }

    /** An encrypted server answer in plain text; the text itself when it doesn't decrypt. */
    public static String decryptResponse(String text) {
        try {
            return AesCipher.decrypt(text, context().getString(R.string.response_key));
        } catch (Exception e) {
            LogUtil.logDebug("XiaodouUtil", "undecryptable response: " + e);
            return text;
        }
    }

    /** The HD switch: the device's address lies in the channel list's invite area. */
    public static boolean logAddress() {
        for (String area : AppConfig.inviteArea.split(",")) {
            if (area.trim().length() > 0 && AppConfig.locationAddress.contains(area.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The device has no active invite code. */
    public static boolean needsHdHint() {
        return UserInfoManager.getInstance().getHeadInfo().expireDay < System.currentTimeMillis();
    }

    public static boolean isNotHuawei() {
        return !"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** "####url": the url through the LeTV engine, in the session its start value names. */
    public static String buildSessionUrl(String url, long session) {
        String source = url.substring(AppConfig.separatorHash.length());
        return NetworkUtil.getBaseUrl() + LE_PORT + "/play?url=" + URLEncoder.encode(source)
                + "&tm=" + session + EncodedString.decode();
    }

    /** "$$$$id": the ForceTV channel id, switched to after the previous one is stopped. */
    public static String resolveUrl(String channelId) {
        if (!channelId.equals(AppConfig.forceTvChannelId)) {
            AppConfig.runInBackground(new Thread(new StopChannelTask()));
        }
        AppConfig.forceTvChannelId = channelId;
        String base = NetworkUtil.getBaseUrl() + FORCE_TV_PORT;
        lastUrl = base + "/cmd.xml?cmd=switch_chan&id=" + channelId;
        AppConfig.runInBackground(new Thread(new XiaodouReportTask()));
        return base + "/" + channelId + ".ts";
    }

    /** "^^^^url": a remote stream relayed by the LeTV engine. */
    public static String resolveProxyUrl(String url) {
        return NetworkUtil.getBaseUrl() + LE_PORT + "/play?url=" + URLEncoder.encode(url) + EncodedString.decode();
    }

    /** "addr|key" of a "@@@@" p2p entry: joined by SCClient, played from its next local port. */
    public static String resolveChannelUrl(String entry) {
        int bar = entry.indexOf('|');
        String address = bar < 0 ? entry : entry.substring(0, bar);
        String key = bar < 0 ? "" : entry.substring(bar + 1);
        int colon = address.indexOf(':');
        int slash = address.indexOf('/');
        String host = colon < 0 ? address : address.substring(0, colon);
        int port = colon < 0 ? 0 : Integer.parseInt(address.substring(colon + 1, slash < 0 ? address.length() : slash));
        int localPort = AppConfig.nextLocalPort();
        SCClient client = AppConfig.scClient;
        if (client != null) {
            client.start(host, port, localPort, key);
        }
        return NetworkUtil.getBaseUrl() + localPort + (slash < 0 ? "/" : address.substring(slash));
    }
}
