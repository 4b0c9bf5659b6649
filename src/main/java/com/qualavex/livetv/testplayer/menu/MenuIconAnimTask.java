/*
 * Runnable that makes an item view visible and slides it 5 pixels rightward to end at the menu x,
 * using MenuView's shared animListener.
 */
package com.qualavex.livetv.testplayer.menu;

import android.animation.ObjectAnimator;
import android.view.View;

class MenuIconAnimTask implements Runnable {
    final MenuView menuView;
    private final View itemView;

    MenuIconAnimTask(MenuView menuView, View view) {
        this.menuView = menuView;
        this.itemView = view;
    }

    @Override
    public void run() {
        this.itemView.setVisibility(View.VISIBLE);
        // For example, with getMenuX() at 100 the view's translationX goes from 95 to 100.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this.itemView, "translationX", this.menuView.getMenuX() - 5, this.menuView.getMenuX());
        anim.addListener(this.menuView.animListener);
        anim.start();
    }
}
