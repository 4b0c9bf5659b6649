/*
 * Android started service that runs ChannelListTask on a Timer, first at once and then hourly. The
 * task fills the static channels list from AppConfig.channelsUrl and saves each channel's logo
 * under logoDir. Volley requests share one queue created in onCreate. Every request is tagged with
 * the service, so onDestroy can cancel them all and stop the timer. downloadLogos runs both on the
 * timer thread and on a background thread.
 */
package com.qualavex.livetv.testplayer.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.qualavex.livetv.testplayer.AppConfig;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.LogUtil;
import com.qualavex.livetv.testplayer.util.NetworkUtil;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TVChannelService extends Service {

    public final static String logoDir = AppConfig.picDir;

    private Timer timer;
    private TimerTask timerTask = new ChannelListTask(this);
    private boolean running;
    /**
     * ChannelListTask sets this to a CopyOnWriteArrayList, so downloadLogos can iterate it while
     * responses still add to it.
     */
    public static List<Channel> channels;
    RequestQueue requestQueue;
    Response.ErrorListener errorListener = new LogErrorListener(this);

    public TVChannelService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        LogUtil.logDebug("TVChannelService", "onCreate");
        requestQueue = Volley.newRequestQueue(this);
        timer = new Timer();
        LogUtil.logDebug("TVChannelService", "onCreate done");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.logDebug("TVChannelService", "onStartCommand");
        // The first run fetches the list, every later one (hourly) saves the logos again.
        if (!running) {
            running = true;
            // The flag keeps a repeated start from scheduling the same TimerTask again, which
            // Timer would reject with IllegalStateException.
            timer.schedule(timerTask, 0, 60 * 60 * 1000);
        }
        LogUtil.logDebug("TVChannelService", "onStartCommand done");
        // START_STICKY asks Android to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (requestQueue != null)
            requestQueue.cancelAll(this);
        if (timer != null)
            timer.cancel();
        running = false;
        super.onDestroy();
    }

    final void downloadLogos() {
        for (Channel ch: channels) {
            // Entries that didn't parse (null) and channels without pinyin have no logo file name
            // and are skipped.
            if (ch == null || ch.pinyin == null || ch.pinyin.isEmpty())
                continue;
            // Names with a slash, the platform separator or NUL are skipped, so the pinyin can't
            // add directory levels: pinyin "cctv1" becomes logoDir + "cctv1.jpg".
            if (ch.pinyin.indexOf('/') >= 0 || ch.pinyin.indexOf(File.separatorChar) >= 0
                    || ch.pinyin.indexOf('\0') >= 0)
                continue;
            String file = logoDir + ch.pinyin + ".jpg";
            String logo = NetworkUtil.fetchSnapshot(ch.pinyin);
            // A logo is requested only if the answer doesn't start with the "error" marker.
            if (logo.indexOf("error") != 0) {
                // Zero width and height tell Volley not to scale the image.
                ImageRequest request = new ImageRequest(logo,
                        new LogoSaveListener(this, file), 0, 0, Bitmap.Config.ARGB_8888, errorListener);
                request.setTag(this);
                requestQueue.add(request);
            }
        }
    }
}
