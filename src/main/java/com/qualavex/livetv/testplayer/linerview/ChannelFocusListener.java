/*
 * Tracks focus across the liner view's channel cards. The card that gains focus becomes
 * currentItem, and the card that loses it becomes pendingItem, which ScreenshotListener later uses
 * to show that card's preview image.
 */
package com.qualavex.livetv.testplayer.linerview;

import android.view.View;

import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.LogUtil;

class ChannelFocusListener implements View.OnFocusChangeListener {
    final TVChannelLinerView linerView;

    ChannelFocusListener(TVChannelLinerView linerView) {
        this.linerView = linerView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        ChannelItemView cv = (ChannelItemView) view;
        Channel focusChannel = cv.getChannel();
        if (hasFocus) {
            LogUtil.logDebug(TVChannelLinerView.TAG, "item got focus channel=" + focusChannel);
            LogUtil.logDebug(TVChannelLinerView.TAG, "mInAnimating=" + this.linerView.inAnimating + ", mCategoryAnimating=" + this.linerView.categoryAnimating);
            this.linerView.currentItem = cv;
            if (focusChannel instanceof FavoriteAddChannel) {
                this.linerView.channelManager.getCurrentChannel();
            } else if (this.linerView.pendingTune) {
                this.linerView.pendingTune = false;
            }
        } else {
            LogUtil.logDebug(TVChannelLinerView.TAG, "item lost focus channel=" + focusChannel);
            // Only the most recently unfocused card is kept; an earlier one is overwritten.
            this.linerView.pendingItem = cv;
        }
    }
}
