package com.qualavex.livetv.testplayer;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageRequest;

import java.util.TimerTask;

/**
 * The 30 s refresh of a card's picture: downloads the channel's snapshot when it has one (the
 * listener saves it and shows it), otherwise shows the default image.
 */
class RefreshTask extends TimerTask {
    final AutoRefreshImageView view;

    RefreshTask(AutoRefreshImageView view) {
        this.view = view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        String url = view.remoteImagePath;
        if (url != null && view.requestQueue != null) {
            ImageRequest request = new ImageRequest(url, new ChannelImageListener(view, view, view.localImagePath),
                    0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, view.errorListener);
            request.setTag(view);
            view.requestQueue.add(request);
        } else if (view.handler != null && view.defaultImage > 0) {
            view.handler.post(new BitmapLoadRunnable(this));
        }
    }
}
