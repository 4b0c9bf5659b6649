package com.qualavex.livetv.testplayer.widget;

import android.animation.ValueAnimator;

import com.qualavex.livetv.testplayer.AppConfig;

/**
 * Update listener that treats the animated Integer as a width and derives a height from it, then
 * resizes the surface.
 */
class SurfaceSizeListener implements ValueAnimator.AnimatorUpdateListener {
    final VideoSurfaceView surfaceView;

    SurfaceSizeListener(VideoSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int width = (Integer) valueAnimator.getAnimatedValue();
        // Multiplying first keeps integer precision: width 100 with a 3/4 ratio gives 300 / 4 =
        // 75. A zero screenWidth throws ArithmeticException.
        int height = AppConfig.screenHeight * width / AppConfig.screenWidth;
        surfaceView.setVideoSize(width, height);
    }
}
