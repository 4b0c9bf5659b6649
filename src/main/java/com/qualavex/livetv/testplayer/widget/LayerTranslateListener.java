/*
 * Works like the rotate listener, but the angle stays fixed at 60 degrees and the animated integer
 * v moves the camera by (-2v, -v, 0) before rotating. For example, v = 10 gives a translation of
 * -20 on X and -10 on Y, and the resulting matrix lands in childMatrices[index].
 */
package com.qualavex.livetv.testplayer.widget;

import android.animation.ValueAnimator;

class LayerTranslateListener implements ValueAnimator.AnimatorUpdateListener {
    final LinearLayout3D layout;
    private final int index;

    LayerTranslateListener(LinearLayout3D layout, int index) {
        this.layout = layout;
        this.index = index;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int value = (Integer) valueAnimator.getAnimatedValue();
        layout.camera.save();
        layout.camera.translate(-2 * value, -value, 0);
        layout.camera.rotateY(60);
        layout.camera.getMatrix(layout.childMatrices[index]);
        layout.camera.restore();

        layout.invalidate();
        layout.getChildAt(index).invalidate();
    }
}
