/*
 * Interpolates only a rectangle's right and bottom edges, with left and top pinned at 0; e.g.
 * right 100 to 300 at fraction 0.5 gives 200.
 */
package com.qualavex.livetv.testplayer.linerview;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

class RectEvaluator implements TypeEvaluator<Object> {
    private Rect tempRect = new Rect();

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Rect start = (Rect) startValue;
        Rect end = (Rect) endValue;
        int w = end.right - start.right;
        int h = end.bottom - start.bottom;
        int left = (int) (w * fraction);
        int top = (int) (h * fraction);
        // One Rect is reused, so each result is overwritten by the next call.
        tempRect.set(0, 0, start.right + left, start.bottom + top);
        return tempRect;
    }
}
