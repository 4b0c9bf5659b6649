/*
 * Broadcasts a screen-saver-enable intent stamped with the caller's process and thread ids, the
 * wall-clock time and a monotonic nanoTime. The intent is flagged so that receivers in stopped
 * packages also get it.
 */
package com.qualavex.livetv.testplayer.util;

import android.content.Context;
import android.content.Intent;

public class ScreenSaverHelper {
    private static final String TAG = ScreenSaverHelper.class.getName();

    public static void enableScreenSaver(final Context context) {
        LogUtil.logDebug(TAG, "enableScreenSaver");
        sendWithExtras(context, new Intent("com.duokan.testtv.action.SCREEN_SAVER_ENABLE"));
    }

    private static void sendWithExtras(Context context, Intent intent) {
        // Each call adds fresh extras to the given intent, so a receiver can tell who sent it and
        // when.
        intent.putExtra("pid", android.os.Process.myPid());
        intent.putExtra("tid", android.os.Process.myTid());
        intent.putExtra("timestamp", System.currentTimeMillis());
        intent.putExtra("nanoTime", System.nanoTime());
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }
}
