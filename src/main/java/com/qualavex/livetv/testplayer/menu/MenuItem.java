package com.qualavex.livetv.testplayer.menu;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * One menu row: its frame, top and bottom views, offset and index, plus the animators that move
 * it. All animators start null.
 */
class MenuItem {
    MenuItemFrame frame;
    ObjectAnimator sizeAnimator;
    ObjectAnimator slideInAnimator;
    ObjectAnimator slideOutAnimator;
    ObjectAnimator fadeInAnimator;
    ObjectAnimator fadeOutAnimator;
    View topView;
    View bottomView;
    float offsetX;
    int index;


    MenuItem() {
        this.slideInAnimator = null;
        this.slideOutAnimator = null;
        this.fadeInAnimator = null;
        this.fadeOutAnimator = null;
        this.sizeAnimator = null;
    }
}
