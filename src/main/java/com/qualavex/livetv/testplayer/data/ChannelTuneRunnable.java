/*
 * Carries one tune request and runs on the handler it is posted to. A play request calls
 * playChannel with the stored channel and autoPlay. A screenshot request reads channels at the
 * stored index. When screenshots are allowed and the channel matches tunedChannel, or none is set,
 * it loads the channel's picture from picDir by pinyin, or the default image. It then scales the
 * image to preview size and hands it to previewCallback.
 */
package com.qualavex.livetv.testplayer.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualavex.livetv.testplayer.AppConfig;
import com.qualavex.livetv.testplayer.R;
import com.qualavex.livetv.testplayer.TVPlayerApp;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.LogUtil;

import java.io.File;

class ChannelTuneRunnable implements Runnable {

	final ChannelManager manager;

	private final boolean tuneRequest;
	private final int channelIndex;
    private final Channel channel;
	private final boolean autoPlay;
	ChannelTuneRunnable(ChannelManager manager, boolean tuneRequest, int index, Channel ch, boolean alone) {
		this.manager = manager;
		this.tuneRequest = tuneRequest;
		this.channelIndex = index;
		this.channel = ch;
		this.autoPlay = alone;
	}

	@Override
	public void run() {
        if (!tuneRequest) {
            // Skipped while the app is playing; busy is not touched on this return.
            if (TVPlayerApp.getInstance().playing) {
                return;
            }

            // Holds the app lock that playChannel also takes, so a capture and a switch do not
            // overlap.
            synchronized (TVPlayerApp.getInstance().lock) {
                manager.busy = true;
                Channel ch = manager.channels.get(channelIndex);
                if (!tuneRequest && manager.screenshotAllowed
                        && (manager.tunedChannel == null || ch.equals(manager.tunedChannel))) {
                    // make screenshot
                    Bitmap bitmap;
                    try {
                        LogUtil.logDebug(ChannelManager.TAG, "scrennshot, ch = " + ch.id + ", begin");

                        TVPlayerApp.getInstance().getTvPlayer();
                        String pic = AppConfig.picDir + ch.pinyin + ".jpg";
                        File file = new File(pic);


                        if (file.exists()) {
                            bitmap = BitmapFactory.decodeFile(pic);
                        } else {
                            bitmap = BitmapFactory.decodeResource(manager.context.getResources(), R.drawable.default_preview_image);
                        }

                        if (bitmap != null) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, manager.previewWidth, manager.previewHeight, true);
                            // The callback takes ownership of the scaled bitmap; without one it is
                            // recycled here.
                            if (manager.previewCallback != null) {
                                manager.previewCallback.onBitmapReady(bitmap);
                            } else {
                                bitmap.recycle();
                            }
                        }
                        LogUtil.logDebug(ChannelManager.TAG, "ch = " + ch.id + " , over");
                    } catch (Exception e) {
                        // Failures are only printed, so busy is still cleared below.
                        e.printStackTrace();
                    }
                }
            }
        } else {
            manager.playChannel(channel, this.autoPlay);
        }
        manager.busy = false;
	}
}
