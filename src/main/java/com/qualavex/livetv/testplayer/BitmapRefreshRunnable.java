/*
 * Carries a bitmap to the view's showScaledBitmap, so a background thread can hand the image over
 * by posting this to the UI thread.
 */
package com.qualavex.livetv.testplayer;

import android.graphics.Bitmap;

class BitmapRefreshRunnable implements Runnable {
    final AutoRefreshImageView view;
    private final Bitmap bitmap;

    BitmapRefreshRunnable(AutoRefreshImageView view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        view.showScaledBitmap(bitmap);
    }
}
