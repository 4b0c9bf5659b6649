/*
 * Completion callback that reveals the liner view's currentExpand once a hide finishes;
 * currentExpand must be non-null by then.
 */
package com.qualavex.livetv.testplayer.linerview;

class HideFinishListener implements CompletionCallback {
    final TVChannelLinerView linerView;

    HideFinishListener(TVChannelLinerView linerView) {
        this.linerView = linerView;
    }

    @Override
    public void onComplete() {
        this.linerView.currentExpand.reveal();
    }
}
