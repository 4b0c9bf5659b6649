/*
 * Moves the browsing list's selection to the data source's current channel, finding its position
 * in view.channels through the activity's dataStore.
 */
package com.qualavex.livetv.testplayer;

import com.qualavex.livetv.testplayer.widget.ActionListener;

class SelectionRestorer implements ActionListener {
    final TVChannelBrowsingView view;

    SelectionRestorer(TVChannelBrowsingView view) {
        this.view = view;
    }

    @Override
    public void onAction() {
        int position = ((TVPlayerActivity)view.context).dataStore.indexOfChannel(view.channels,
            view.dataSource.getCurrentChannel());
        view.setSelection(position);
    }
}
