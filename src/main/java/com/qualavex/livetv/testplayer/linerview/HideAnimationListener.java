/*
 * Finishes a LinearLayoutFoldExpand's hide animation: on end the layout becomes GONE, its layout
 * animation listener is cleared, and onCollapsed goes to the layout's finish listener when one is
 * set. Start and repeat only log.
 */
package com.qualavex.livetv.testplayer.linerview;

import android.view.View;
import android.view.animation.Animation;

import com.qualavex.livetv.testplayer.util.LogUtil;

class HideAnimationListener implements Animation.AnimationListener {
    final LinearLayoutFoldExpand expand;

    HideAnimationListener(LinearLayoutFoldExpand expand) {
        this.expand = expand;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        LogUtil.logDebug("LinearLayoutFoldExpand","mHideAnimationListener onAnimationEnd");
        expand.setVisibility(View.GONE);
        // Clearing keeps this end handler from running again for a later layout animation on the
        // same layout.
        expand.setLayoutAnimationListener(null);
        if (expand.finishListener!=null) {
            expand.finishListener.onCollapsed();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        LogUtil.logDebug("LinearLayoutFoldExpand","mHideAnimationListener onAnimationRepeat");
    }

    @Override
    public void onAnimationStart(Animation animation) {
        LogUtil.logDebug("LinearLayoutFoldExpand","mHideAnimationListener onAnimationStart");
    }
}
