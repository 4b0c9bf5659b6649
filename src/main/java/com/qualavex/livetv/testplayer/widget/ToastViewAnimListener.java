/*
 * Removes its ToastView from the window when the animation it is attached to ends. ToastView
 * attaches it only to the long light of the exit animation, so the window goes away after the hide
 * sequence. Start, cancel and repeat do nothing, so a cancelled animation leaves the view
 * attached.
 */
package com.qualavex.livetv.testplayer.widget;

import android.animation.Animator;

class ToastViewAnimListener implements Animator.AnimatorListener {
    final ToastView toastView;

    ToastViewAnimListener(ToastView toastView) {
        this.toastView = toastView;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        toastView.removeFromWindow();
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
