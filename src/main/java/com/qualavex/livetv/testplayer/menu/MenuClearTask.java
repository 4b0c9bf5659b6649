/*
 * Runnable that closes the current menu level. It removes each visible item's frame and bottom
 * view from MenuView, pops the menu, animates back from the old x to the new x, then sets
 * mLRCompleted.
 */
package com.qualavex.livetv.testplayer.menu;

class MenuClearTask implements Runnable {
    final MenuView menuView;

    MenuClearTask(MenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void run() {
        // Read before popMenu changes it, so moveBackward animates between the old and new
        // positions.
        float prevX = this.menuView.getMenuX();
        for (int i = 0; i < this.menuView.mCurrent.visibleItems.size(); i++) {
            this.menuView.removeView(this.menuView.mCurrent.visibleItems.get(i).frame);
            this.menuView.removeView(this.menuView.mCurrent.visibleItems.get(i).bottomView);
        }
        this.menuView.popMenu();
        this.menuView.moveBackward(prevX, this.menuView.getMenuX());
        this.menuView.mLRCompleted = true;
    }
}
