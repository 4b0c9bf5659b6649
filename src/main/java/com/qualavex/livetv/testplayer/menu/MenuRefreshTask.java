/*
 * Runnable that opens a category as a new menu level. It saves the menu x, hides the current
 * items, pushes the category, then animates forward from the saved x to the new one.
 */
package com.qualavex.livetv.testplayer.menu;

class MenuRefreshTask implements Runnable {
    final MenuView menuView;
    private final MenuCategory category;

    MenuRefreshTask(MenuView menuView, MenuCategory menuCategory) {
        this.menuView = menuView;
        this.category = menuCategory;
    }

    @Override
    public void run() {
        float x = this.menuView.getMenuX();
        this.menuView.hideItems();
        this.menuView.pushMenu(this.category, true);
        this.menuView.moveForward(x, this.menuView.getMenuX());
    }
}
