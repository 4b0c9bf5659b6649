/*
 * Finishes a LinearLayoutFoldExpand's show animation: on end it shows the shared category panel,
 * clears the layout animation listener, and reports onExpanded when a finish listener is set.
 * Unlike HideAnimationListener, it leaves the layout's own visibility alone; start and repeat only
 * log.
 */
package com.qualavex.livetv.testplayer.linerview;

import android.view.animation.Animation;

import com.qualavex.livetv.testplayer.util.LogUtil;

class ShowAnimationListener implements Animation.AnimationListener {
    final LinearLayoutFoldExpand expand;

    ShowAnimationListener(LinearLayoutFoldExpand expand) {
        this.expand = expand;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        LogUtil.logDebug("LinearLayoutFoldExpand","mShowAnimationListener onAnimationEnd");

        CategoryPanelHelper.showPanel();
        expand.setLayoutAnimationListener(null);
        if (expand.finishListener!=null) {
            expand.finishListener.onExpanded();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        LogUtil.logDebug("LinearLayoutFoldExpand","mShowAnimationListener onAnimationRepeat");
    }

    @Override
    public void onAnimationStart(Animation animation) {
        LogUtil.logDebug("LinearLayoutFoldExpand","mShowAnimationListener onAnimationStart");
    }
}
