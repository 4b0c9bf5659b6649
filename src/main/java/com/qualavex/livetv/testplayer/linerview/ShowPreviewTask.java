/*
 * Posted by TVChannelLinerView.showChannelList: stores the preview bitmap on the view, then hides
 * the screen cover and makes the view visible.
 */
package com.qualavex.livetv.testplayer.linerview;

import android.graphics.Bitmap;
import android.view.View;

class ShowPreviewTask implements Runnable {
    final TVChannelLinerView owner;

    ShowPreviewTask(TVChannelLinerView view, Bitmap bitmap) {
        this.owner = view;
        this.bitmap = bitmap;
    }

    private final Bitmap bitmap;
    @Override
    public void run() {
        owner.previewBitmap=this.bitmap;
        if (owner.previewBitmap != null) {
            // Only when the bitmap is non-null, the focused channel is the playing one and the
            // manager is not busy is the bitmap replaced by a filtered 400 by 225 copy.
            if(owner.initSameChannel&&!owner.channelManager.isBusy()){
                owner.previewBitmap = Bitmap.createScaledBitmap(owner.previewBitmap, 400, 225, true);
            }
        }

        owner.screenCover.setVisibility(View.GONE);
        owner.setVisibility(View.VISIBLE);
    }
}
