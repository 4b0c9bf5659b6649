/*
 * Handles an index selected in the browsing list. It stops any slide-out animation, then turns the
 * list index into a position inside the preview view's current category and records it in the data
 * source. If that category has a channel there, it tunes that channel, recolors the list and
 * schedules the view to hide.
 */
package com.qualavex.livetv.testplayer;

import com.qualavex.livetv.testplayer.widget.IndexListener;

class ChannelSelectListener implements IndexListener {
    final TVChannelBrowsingView view;

    ChannelSelectListener(TVChannelBrowsingView view) {
        this.view = view;
    }

    @Override
    public void onIndexSelected(int index) {
        TVChannelPreviewView channelPreviewView;
        if (view.slidingOut) {
            view.slidingOut = false;
            view.clearAnimation();
        }
        channelPreviewView = TVPlayerActivity.channelPreviewView;
        // The offset is the first index of currentCategory in categoryOfChannel, and smaller
        // indices are ignored. Example: an offset of 10 and an index of 13 give channelId 3.
        if (index >= channelPreviewView.categoryOfChannel.indexOf(channelPreviewView.currentCategory)) {
            int channelId = index - channelPreviewView.categoryOfChannel.indexOf(channelPreviewView.currentCategory);
            view.dataSource.setCurrentIndex(channelId);
            // An index past the category's size is still recorded as current but is not tuned.
            if (channelPreviewView.channelsByCategory.get(channelPreviewView.currentCategory)
                .size() > channelId) {
                view.dataSource.tuneChannelAt(channelPreviewView.channelsByCategory
                    .get(channelPreviewView.currentCategory)
                    .get(channelId), true, channelId);
                view.updateChannelColors();
                view.scheduleDismiss();
            }
        }
    }
}
