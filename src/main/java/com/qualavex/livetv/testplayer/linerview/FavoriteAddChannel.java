/*
 * Placeholder channel for the add-to-favourites card that ends the favourites page, holding its
 * owning view.
 */
package com.qualavex.livetv.testplayer.linerview;

import com.qualavex.livetv.testplayer.model.Channel;

public class FavoriteAddChannel extends Channel {
    final TVChannelLinerView owner;

    public FavoriteAddChannel(TVChannelLinerView view) {
        this.owner = view;
    }
}
