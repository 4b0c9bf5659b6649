/*
 * Holds one fixed-size preview bitmap per channel name, plus the channels in the order they first
 * got one. Every stored bitmap must match the width and height given at construction. The first
 * put for a name stores a mutable copy. Later puts overwrite that holder's pixels and timestamp
 * through one shared scratch array, then recycle the caller's bitmap and notify the listener, all
 * under the object's lock.
 */
package com.qualavex.livetv.testplayer.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualavex.livetv.testplayer.R;
import com.qualavex.livetv.testplayer.TVPlayerApp;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.UtilException;

import java.util.ArrayList;
import java.util.HashMap;

public class ChannelPreviewCache {
    private HashMap<String, BitmapHolder> previewImages;
    private ArrayList<Channel> channelList;

    private final Bitmap defaultBitmap;
    private PreviewUpdateListener listener;

    private int[] pixels;

    private int height;
    private int width;

    public ChannelPreviewCache(int width, int height) {
        previewImages = new HashMap<String, BitmapHolder>();
        channelList = new ArrayList<Channel>();
        defaultBitmap = BitmapFactory.decodeResource(TVPlayerApp.getInstance().getResources(), R.drawable.default_preview_image);
        this.height = height;
        this.width = width;
        // Scratch buffer of width*height ints, reused by every put; 320x180, for example, gives
        // 57,600.
        pixels = new int[this.width * this.height];
    }

    public synchronized Bitmap getPreview(Channel channel, boolean fallback) {
        // Without a stored preview, fallback true returns the default image and false returns
        // null.
        if (previewImages.containsKey(channel.name)) {
            return previewImages.get(channel.name).getBitmap();
        } else if (fallback) {
            return defaultBitmap;
        }
        return null;
    }

    public synchronized BitmapHolder getPreviewImage(Channel channel) {
        return previewImages.get(channel.name);
    }
    
    public synchronized ArrayList<Channel> getChannelList() {
        return channelList;
    }

    public void setListener(PreviewUpdateListener notifier) {
        listener = notifier;
    }

    public void putPreview(Channel channel, Bitmap bitmap) {
        putPreviewAt(channel, bitmap, System.currentTimeMillis());
    }

    public synchronized void putPreviewAt(Channel channel, Bitmap bitmap, long timestamp) {
        if (bitmap != null) {
            // A size mismatch throws UtilException before anything is stored.
            if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                throw new UtilException();
            }

            if (!previewImages.containsKey(channel.name)) {
                // Copied as mutable so that pixels can be written into it by later puts.
                Bitmap bitpmapCopy = bitmap.copy(bitmap.getConfig(), true);
                BitmapHolder bitmapHolder = new BitmapHolder(bitpmapCopy, timestamp);
                previewImages.put(channel.name, bitmapHolder);
                channelList.add(channel);
            }
            BitmapHolder bitmapHolder = previewImages.get(channel.name);
            bitmapHolder.setTimestamp(timestamp);
            // Pixels pass through the shared buffer; the method's lock keeps two puts from using
            // it at once.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            bitmapHolder.setPixels(pixels, 0, width, 0, 0, width, height);

            // The caller's bitmap is recycled, so it must not be used after this call.
            bitmap.recycle();
            if (listener != null) {
                listener.onPreviewUpdated(channel, bitmapHolder);
            }
        }
    }

    public synchronized int size() {
        return previewImages.size();
    }

	public synchronized Bitmap getPreviewOrDefault(Channel channel) {
		return getPreview(channel, true);
	}

	public synchronized boolean hasPreview(Channel channel) {
		return previewImages.containsKey(channel.name);
	}
}
