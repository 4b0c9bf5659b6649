/*
 * Per-frame update for one child of a LinearLayout3D. It reads the animated integer as a Y-axis
 * angle in degrees and has the layout's shared Camera write that rotation into
 * childMatrices[index]. It then invalidates the layout and the child; save and restore keep the
 * camera state unchanged for the next child.
 */
package com.qualavex.livetv.testplayer.widget;

import android.animation.ValueAnimator;

class LayerRotateListener implements ValueAnimator.AnimatorUpdateListener {
    final LinearLayout3D layout;
    private final int index;

    LayerRotateListener(LinearLayout3D layout, int index) {
        this.layout = layout;
        this.index = index;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int value = (Integer) valueAnimator.getAnimatedValue();
        layout.camera.save();
        layout.camera.translate(0, 0, 0);
        layout.camera.rotateY(value);
        layout.camera.getMatrix(layout.childMatrices[index]);
        layout.camera.restore();

        layout.invalidate();
        layout.getChildAt(index).invalidate();

    }
}
