package com.qualavex.livetv.testplayer.menu;

/**
 * Posts unfoldMenuItems as a runnable, for deferred relayout.
 */
class MenuRelayoutTask implements Runnable {
    final MenuView menuView;

    MenuRelayoutTask(MenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void run() {
        this.menuView.unfoldMenuItems();
    }
}
