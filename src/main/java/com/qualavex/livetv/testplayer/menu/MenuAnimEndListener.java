package com.qualavex.livetv.testplayer.menu;

import android.animation.Animator;

class MenuAnimEndListener implements Animator.AnimatorListener {
    private final MenuItem item;
    private final int prevX;
    final MenuView menuView;
    private final int toX;

    /**
     * i and i2 are the start and end x positions passed to resetItemOffset when the animation
     * ends.
     */
    MenuAnimEndListener(MenuView menuView, MenuItem menuItem, int i, int i2) {
        this.menuView = menuView;
        this.item = menuItem;
        this.prevX = i;
        this.toX = i2;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Only a completed animation resets the offset and sets leftRightCompleted. A cancel
        // leaves both unchanged.
        this.menuView.resetItemOffset(this.item, this.prevX, this.toX);
        this.menuView.mLRCompleted = true;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }
}
