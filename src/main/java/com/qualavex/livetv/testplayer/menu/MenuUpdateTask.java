package com.qualavex.livetv.testplayer.menu;

/**
 * Wraps unfoldMenuItems so it can be posted and run later.
 */
class MenuUpdateTask implements Runnable {
    final MenuView menuView;

    MenuUpdateTask(MenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void run() {
        this.menuView.unfoldMenuItems();
    }
}
