/*
 * Animator listener that runs when an item's removal animation ends. It takes the item's frame and
 * bottom view out of MenuView, drops the item from the current level's visible items and calls
 * showItems. The other callbacks are empty.
 */
package com.qualavex.livetv.testplayer.menu;

import android.animation.Animator;

class MenuItemRemoveListener implements Animator.AnimatorListener {
    private final MenuItem item;
    final MenuView menuView;

    MenuItemRemoveListener(MenuView menuView, MenuItem menuItem) {
        this.menuView = menuView;
        this.item = menuItem;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.menuView.removeView(this.item.frame);
        this.menuView.removeView(this.item.bottomView);
        this.menuView.mCurrent.visibleItems.remove(this.item);
        this.menuView.showItems();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }
}
