package com.qualavex.livetv.testplayer.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Keeps one of MenuView's animating flags: mLRAnimating for level changes (animListener) or
 * mUDAnimating for focus moves (moveListener). The flag is true from an animator's start to its
 * end or cancel.
 */
class MenuAnimatingListener extends AnimatorListenerAdapter {
    final MenuView menuView;
    private final boolean leftRight;

    MenuAnimatingListener(MenuView menuView, boolean leftRight) {
        this.menuView = menuView;
        this.leftRight = leftRight;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        setAnimating(true);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        setAnimating(false);
    }

    private void setAnimating(boolean animating) {
        if (leftRight)
            menuView.mLRAnimating = animating;
        else
            menuView.mUDAnimating = animating;
    }
}
