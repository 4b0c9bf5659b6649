/*
 * Per-row record for MenuView: the row's frame, top and bottom views, index, x offset, and its
 * fold, move, fade and show animators, which are null until assigned.
 */
package com.qualavex.livetv.testplayer.menu;

import android.animation.ObjectAnimator;
import android.view.View;

class MenuItem {
    MenuItemFrame frame;
    ObjectAnimator foldY;
    ObjectAnimator moveY;
    ObjectAnimator fade;
    ObjectAnimator showBottom;
    ObjectAnimator showTop;
    View topView;
    View bottomView;
    float offsetX;
    int index;


    MenuItem() {
        this.moveY = null;
        this.fade = null;
        this.showBottom = null;
        this.showTop = null;
        this.foldY = null;
    }
}
