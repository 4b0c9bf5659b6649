/*
 * Process-wide static settings and state for the player: screen and preview sizes, API endpoint
 * URLs, shared client objects, a cached thread pool and a category-to-icon lookup. Callers read
 * and write the public static fields directly. The methods manage a rotating local port, a retry
 * gate, the analytics pause and resume calls, and background execution. Only runInBackground is
 * synchronized.
 */
package com.qualavex.livetv.testplayer;

import android.content.Context;

import com.forcetech.android.ForceTV;
import com.qualavex.livetv.testplayer.util.Cs;
import com.prilerio.SCClient;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Application configuration and global state manager
 * 应用程序配置和全局状态管理器
 */
public class AppConfig {
    public static int screenWidth;
    public static int screenHeight;
    public static ForceTV forceTvPlayer;
    private static int previewWidth = 0;
    private static int previewHeight = 0;
    private static int pendingRequests = 0;
    private static int failedRequests = 0;
    private static int retryLimit = 0;
    public static String duappHost = "http://api-primary.example";
    public static String sinaHost = "http://api-backup.example";
    /**
     * Every URL below is built from apiHost once, when the class initializes, so assigning apiHost
     * later does not change them.
     */
    public static String apiHost = duappHost;
    public static String picDir = "/data/data/com.qualavex.livetv.testplayer/pic/";
    public static String channelsUrl = apiHost + "/api/v1/channels";
    public static String updateUrl = apiHost + "/api/v1/update";
    public static String activateUrl = apiHost + "/api/v1/invitation/activate";
    public static String generateUrl = apiHost + "/api/v1/invitation/generate";
    public static String userInfoUrl = apiHost + "/api/v1/invitation/userinfo";
    public static String hdChannelUrl = apiHost + "/api/v1/noneedtoknow/hd/";
    public static String channels2Url = apiHost + "/api/v1/channels2";
    public static String accessUseUrl = apiHost + "/api/v1/access_use";
    public static String encodedConfig = "aHR0cF9wb3J0PTE2OTkwJmNhY2hlLm1heF9zaXplPTMwTSZkb3dubG9hZGVyLnByZV9kb3dubG9hZF9zaXplPTEwTSZlbmFibGVfa2VlcF9hbGl2ZT1vZmYmcHAuZW5hYmxlX3VwbnA9b24mZG93bmxvYWRlci51cmdlbnRfc2xpY2VfbnVtPTMmbTN1OF90YXJnZXRfZHVyYXRpb249MyZhcHBfaWQ9MTAwMCZlbmFibGVfYXV0aG9yaXplPW9uJnRhc2tfc3RvcF9zbGVlcF90aW1lPTA=";
    public static int gridColumns = 3;
    public static int gridRows = 3;
    public static String separatorHash = "####";
    public static String separatorDollar = "$$$$";
    public static String separatorCaret = "^^^^";
    public static String separatorAt = "@@@@";
    public static SCClient scClient = null;
    public static int localPort = 0;
    private static boolean autoRetry = true;
    private static int retryCounter = 0;
    public static long sessionCount = 0;
    public static String apkMd5 = "";
    public static Cs hdKeyEncoder = null;
    public static String forceTvChannelId = "";
    public static long pingIntervalMs = -1894967296;
    public static long fetchDelayMs = 400;
    public static boolean debugLogging = false;
    public static long connectTimeoutMs = 8000;
    public static String locationAddress = "";
    public static boolean filterByLocation = true;
    public static String inviteArea = "";
    public static long sessionTimeoutSec = 1800;
    /**
     * A cached pool reuses idle threads and creates new ones as needed, so the number of
     * concurrent tasks has no bound.
     */
    static ExecutorService threadPool = Executors.newCachedThreadPool();
    public static String playChannelAction = "play_channel";
    /**
     * Filled once in the static block below; keys are category display names and values are
     * drawable resource ids.
     */
    private static Map<String, Integer> channelIconMap = new HashMap<String, Integer>();

    static {
        channelIconMap.put("综合频道", R.drawable.general_once);
        channelIconMap.put("影视频道", R.drawable.movie_once);
        channelIconMap.put("综艺频道", R.drawable.variety_once);
        channelIconMap.put("新闻频道", R.drawable.news_once);
        channelIconMap.put("体育频道", R.drawable.sport_once);
        channelIconMap.put("人文地理频道", R.drawable.geo_once);
        channelIconMap.put("亲子动画频道", R.drawable.child_once);
        channelIconMap.put("东亚南亚频道", R.drawable.asia_once);
    }

    public static int getLocalPort() {
        return localPort;
    }

    /**
     * Returns the drawable id for a known category name, and -1 for any other name, including
     * null.
     */
    public static int getCategoryIcon(String categoryName) {
        return channelIconMap.containsKey(categoryName) ? channelIconMap.get(categoryName) : -1;
    }

    public static void setPreviewWidth(int width) {
        previewWidth = width;
    }

    /**
     * Forwards to MobclickAgent.onResume; pauseStats is the matching onPause call, and ResumeTask
     * and PauseTask call both with the application context.
     */
    public static void resumeStats(Context context) {
        MobclickAgent.onResume(context);
    }

    /**
     * The Thread is used only as a Runnable: the pool calls its run() on a pool thread, and the
     * thread's own start() is not called here. A null task is ignored.
     */
    public static synchronized void runInBackground(Thread task) {
        if (task != null) {
            threadPool.execute(task);
        }
    }

    /**
     * Resets retryCounter, so counting in manual mode starts again from zero.
     */
    public static void setAutoRetry(boolean retry) {
        autoRetry = retry;
        retryCounter = 0;
    }

    /**
     * Values below 5010 are incremented and any value of 5010 or more wraps to 5001; for example
     * 5003 gives 5004 and 5010 gives 5001.
     */
    public static int nextLocalPort() {
        if (localPort >= 5010) {
            localPort = 5001;
        } else {
            localPort++;
        }
        return localPort;
    }

    public static void setPreviewHeight(int height) {
        previewHeight = height;
    }

    public static void pauseStats(Context context) {
        MobclickAgent.onPause(context);
    }

    /**
     * Returns true whenever autoRetry is on. When it is off, each call returns false and counts up
     * until the counter reaches 5; the next call then returns true and resets it, so starting from
     * 0 the sixth call is the first true.
     */
    public static boolean shouldRetry() {
        if (autoRetry || retryCounter >= 5) {
            retryCounter = 0;
            return true;
        }
        retryCounter++;
        return false;
    }

    public static int getPreviewWidth() {
        return previewWidth;
    }

    public static int getPreviewHeight() {
        return previewHeight;
    }
}
