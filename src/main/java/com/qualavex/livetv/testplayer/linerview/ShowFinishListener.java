/*
 * Expand-state listener for the liner view's show animation. On expand it clears inAnimating; if
 * initSameChannel is set, it also clears that flag and rechecks the manager's current channel.
 * Collapse does nothing.
 */
package com.qualavex.livetv.testplayer.linerview;

import com.qualavex.livetv.testplayer.util.LogUtil;

class ShowFinishListener implements ExpandStateListener {
    final TVChannelLinerView linerView;

    ShowFinishListener(TVChannelLinerView linerView) {
        this.linerView = linerView;
    }

    @Override
    public void onCollapsed() {
    }

    @Override
    public void onExpanded() {
        LogUtil.logDebug(TVChannelLinerView.TAG, "onShowFinish mInitSameChannel=" + this.linerView.initSameChannel);
        this.linerView.inAnimating = false;
        if (this.linerView.initSameChannel) {
            // The flag is cleared before the check, so the recheck runs once per show.
            this.linerView.initSameChannel = false;
            this.linerView.checkCurrentChannel(this.linerView.channelManager.getCurrentChannel());
        }
    }
}
