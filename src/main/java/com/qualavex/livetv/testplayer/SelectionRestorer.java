package com.qualavex.livetv.testplayer;

import com.qualavex.livetv.testplayer.widget.ActionListener;

class SelectionRestorer implements ActionListener {
    final TVChannelBrowsingView view;

    SelectionRestorer(TVChannelBrowsingView paramTVChannelBrowsingView) {
        view = paramTVChannelBrowsingView;
    }

    @Override
    public void onAction() {
        // Re-selects the row that dataStore maps the current channel index to within
        // view.channels.
        int position = ((TVPlayerActivity)view.activity).dataStore.findPosition(view.channels,
            view.dataSource.getCurrentIndex());
        view.setSelection(position);
    }
}
