/*
 * Update listener on the message's scale animation. Once the animated fraction passes 0.9 it
 * restores white text, which the enter animation had made transparent while the text was squeezed.
 */
package com.qualavex.livetv.testplayer.widget;

import android.animation.ValueAnimator;
import android.graphics.Color;

class ToastTextColorListener implements ValueAnimator.AnimatorUpdateListener {
    final ToastView toastView;

    ToastTextColorListener(ToastView toastView) {
        this.toastView = toastView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (valueAnimator.getAnimatedFraction() > 0.9)
            toastView.messageView.setTextColor(Color.WHITE);
    }
}
