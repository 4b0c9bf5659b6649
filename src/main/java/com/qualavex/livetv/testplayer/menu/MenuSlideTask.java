/*
 * Runnable that shows an arrow image and animates its translationX from 10 left of the menu x to
 * itemPadding left of it, passing MenuView.shakeDelay.
 */
package com.qualavex.livetv.testplayer.menu;

import android.view.View;
import android.widget.ImageView;

class MenuSlideTask implements Runnable {
    final MenuView menuView;
    private final ImageView arrow;

    MenuSlideTask(MenuView menuView, ImageView imageView) {
        this.menuView = menuView;
        this.arrow = imageView;
    }

    @Override
    public void run() {
        this.arrow.setVisibility(View.VISIBLE);
        this.menuView.animateTranslationX(this.arrow, this.menuView.getMenuX() - 10, this.menuView.getMenuX() - this.menuView.itemPadding, MenuView.shakeDelay);
    }
}
