/*
 * Runnable that removes one view from MenuView, so that a removal can be posted for later.
 */
package com.qualavex.livetv.testplayer.menu;

import android.view.View;

class MenuRemoveViewTask implements Runnable {
    final MenuView menuView;
    private final View view;

    MenuRemoveViewTask(MenuView menuView, View view) {
        this.menuView = menuView;
        this.view = view;
    }

    @Override
    public void run() {
        this.menuView.removeView(this.view);
    }
}
