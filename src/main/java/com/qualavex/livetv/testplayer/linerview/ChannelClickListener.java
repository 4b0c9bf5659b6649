/*
 * Click handler for channel cards in the liner view. A click on the favorite-add card adds the
 * current channel to favorites and rebuilds the shown category. A click on any other card that has
 * a channel calls selectChannel(false).
 */
package com.qualavex.livetv.testplayer.linerview;

import android.view.View;

import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.LogUtil;

class ChannelClickListener implements View.OnClickListener {
    final TVChannelLinerView linerView;

    ChannelClickListener(TVChannelLinerView linerView) {
        this.linerView = linerView;
    }

    @Override
    public void onClick(View v) {
        // Every view given this listener must be a ChannelItemView, or the cast throws; a card
        // whose channel is null does nothing.
        Channel clickChannel = ((ChannelItemView) v).getChannel();
        if (clickChannel != null) {
            if (clickChannel instanceof FavoriteAddChannel) {
                LogUtil.logDebug(TVChannelLinerView.TAG, "go to favorite");
                this.linerView.removeFavoriteAddCard();
                this.linerView.channelManager.addFavorite(this.linerView.channelManager.getCurrentChannel());
                // The category data is reloaded first, so the expand view picked for the same
                // index is fed the refreshed page.
                this.linerView.loadCategoryData(this.linerView.categoryIndex);
                this.linerView.currentExpand = this.linerView.expands[this.linerView.categoryIndex];
                this.linerView.currentExpand.setData(this.linerView.channelPages[this.linerView.categoryIndex]);
            } else {
                this.linerView.selectChannel(false);
            }
        }
    }
}
