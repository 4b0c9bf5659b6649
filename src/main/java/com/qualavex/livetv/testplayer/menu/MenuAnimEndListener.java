/*
 * Animator listener that, when its animation ends, has MenuView reset the item's offset from prevX
 * to toX and then sets mLRCompleted. The start, repeat and cancel callbacks are empty.
 */
package com.qualavex.livetv.testplayer.menu;

import android.animation.Animator;

class MenuAnimEndListener implements Animator.AnimatorListener {
    private final MenuItem item;
    private final int prevX;
    final MenuView menuView;
    private final int toX;

    /**
     * prevX and toX are the start and end x positions passed to resetItemOffset when the
     * animation ends.
     */
    MenuAnimEndListener(MenuView menuView, MenuItem menuItem, int prevX, int toX) {
        this.menuView = menuView;
        this.item = menuItem;
        this.prevX = prevX;
        this.toX = toX;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.menuView.resetItemOffset(this.item, this.prevX, this.toX);
        // Set after the offset reset, so anything checking this flag sees the item already in
        // place.
        this.menuView.mLRCompleted = true;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }
}
