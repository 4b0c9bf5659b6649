package com.qualavex.livetv.testplayer.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Shows its view as the animation starts: the toast's parts are brought in by their animations. */
class ViewAnimatorListener extends AnimatorListenerAdapter {
    final View view;

    ViewAnimatorListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
    }
}
