/*
 * Decodes the view's defaultImage resource with BitmapFactory and shows it on holder.view; because
 * it touches a View, it must run on the UI thread.
 */
package com.qualavex.livetv.testplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

class BitmapLoadRunnable implements Runnable {
    final RefreshTask holder;

    BitmapLoadRunnable(RefreshTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        Bitmap bitmap = BitmapFactory.decodeResource(holder.view.getResources(), holder.view.defaultImage);
        holder.view.setImageBitmap(bitmap);
    }
}
