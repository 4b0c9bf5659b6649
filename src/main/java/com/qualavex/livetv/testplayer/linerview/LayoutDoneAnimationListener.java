/*
 * Bound to one child's animation by CategoryExpandAnimationController. On end, it passes that
 * child's index to the controller's listener, which is read at that moment, so a listener set
 * after the animation started is still called.
 */
package com.qualavex.livetv.testplayer.linerview;

import android.view.animation.Animation;

class LayoutDoneAnimationListener implements Animation.AnimationListener {

    final CategoryExpandAnimationController controller;
    public LayoutDoneAnimationListener(CategoryExpandAnimationController controller, int index) {
        this.controller = controller;
        this.index = index;
    }

    int index;
    @Override
    public void onAnimationEnd(Animation animation) {
        if (controller.listener!=null) {
            controller.listener.onLayoutDone(index);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
