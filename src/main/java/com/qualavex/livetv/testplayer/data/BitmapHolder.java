/*
 * Pairs a Bitmap with a long timestamp that callers can update separately from the pixels.
 */
package com.qualavex.livetv.testplayer.data;

import android.graphics.Bitmap;

public class BitmapHolder {

    private Bitmap bitmap;
    private long timestamp;
    
    public BitmapHolder(Bitmap bitmap, long timestamp)
    {
        this.bitmap = bitmap;
        this.timestamp = timestamp;
    }
    
    public Bitmap getBitmap()
    {
        return this.bitmap;
    }
    
    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }
    
    /**
     * Writes straight into the held bitmap, so that bitmap must be mutable; Bitmap.setPixels
     * throws IllegalStateException otherwise.
     */
    public void setPixels(int[] pixels, int offset, int stride, int x, int y, int width, int height)
    {
        bitmap.setPixels(pixels, offset, stride, x, y, width, height);
    }
    
    public long getTimestamp()
    {
        return this.timestamp;
    }
    
}
