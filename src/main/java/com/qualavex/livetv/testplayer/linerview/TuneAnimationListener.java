/*
 * Ends the surface zoom from TVChannelLinerView.selectChannel: it puts the surface back at 0,0 and
 * shows the host. It then releases the host unless a tune was reported, which selectChannel does
 * only when switching category to a different channel.
 */
package com.qualavex.livetv.testplayer.linerview;

import android.view.animation.Animation;

import com.qualavex.livetv.testplayer.util.LogUtil;

class TuneAnimationListener implements Animation.AnimationListener {
    final TVChannelLinerView owner;

    TuneAnimationListener(TVChannelLinerView view, boolean tuneOnEnd) {
        this.owner = view;
        this.tuneOnEnd = tuneOnEnd;
    }

    private final boolean tuneOnEnd;
    @Override
    public void onAnimationEnd(Animation animation) {
        owner.resetSurfaceOffset();
        owner.host.show();

        LogUtil.logDebug(TVChannelLinerView.TAG, "onAnimationEnd finalIsTune=" + tuneOnEnd);
        if(!tuneOnEnd){
            owner.host.release();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
