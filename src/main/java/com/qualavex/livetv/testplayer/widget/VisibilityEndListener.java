/*
 * Animator listener that sets its target INVISIBLE when the animation ends. ToastView uses it on
 * the enter animations of the side lights, so they disappear once they finish spreading; a cancel
 * does not hide the target.
 */
package com.qualavex.livetv.testplayer.widget;

import android.animation.Animator;
import android.view.View;

class VisibilityEndListener implements Animator.AnimatorListener {

    public VisibilityEndListener(View target) {
        this.target = target;
    }

    public View target;
    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        target.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
