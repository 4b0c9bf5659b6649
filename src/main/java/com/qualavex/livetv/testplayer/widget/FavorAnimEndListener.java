/*
 * Animation listener that starts the outerAnimatorSet of the FavorAnimView it was created with
 * when a view animation ends, which chains the two animations; start and repeat do nothing.
 */
package com.qualavex.livetv.testplayer.widget;

import android.view.animation.Animation;

class FavorAnimEndListener implements Animation.AnimationListener {
    final FavorAnimView view;

    FavorAnimEndListener(FavorAnimView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.outerAnimatorSet.start();
    }
}
