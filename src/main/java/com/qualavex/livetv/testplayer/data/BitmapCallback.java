/*
 * Receives a scaled preview bitmap, which the receiver then owns.
 */
package com.qualavex.livetv.testplayer.data;

import android.graphics.Bitmap;

public interface BitmapCallback {
	public abstract void onBitmapReady(Bitmap bitmap);
}
