/*
 * Volley success listener for a channel screenshot: the delivered response is cast to Bitmap,
 * logged against the owner's channel, and written by the owner's saveScreenshot to the path fixed
 * at construction.
 */
package com.qualavex.livetv.testplayer;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.qualavex.livetv.testplayer.util.LogUtil;

class ChannelImageListener implements Response.Listener {
    private ImageView imageView;
	final AutoRefreshImageView owner;
	private String filePath;
    private final String tag;

    /**
     * savePath is captured here so the file written matches this request, even if the owner's
     * localImagePath changes later.
     */
    public ChannelImageListener(AutoRefreshImageView autoRefreshImageView, ImageView imageView, String savePath) {
        owner = autoRefreshImageView;
        tag = ChannelImageListener.class.getName();
        this.imageView = imageView;
        filePath = savePath;
    }

    public void onBitmapLoaded(Bitmap bitmap) {
        LogUtil.logDebug(tag, "onResponse channel name:" + owner.channel.name);
        LogUtil.logDebug(tag, "onResponse saveFilePath:" + owner.localImagePath);
        LogUtil.logDebug(tag, "onResponse channel pinyin:" + owner.channel.pinyin);
        // Writes to the path the request was made for. The log lines above read owner.channel, so
        // it must be non-null.
        owner.saveScreenshot(filePath, bitmap);
        LogUtil.logDebug(tag, "onResponse done");
    }

	@Override
	public void onResponse(Object response) {
		// Throws ClassCastException if the response is not a Bitmap.
		onBitmapLoaded((Bitmap) response);
	}

}
