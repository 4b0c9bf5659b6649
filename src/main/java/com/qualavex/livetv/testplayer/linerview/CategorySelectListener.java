/*
 * When an animation ends, selects the stored index on the FixedCategory and then runs the callback
 * if one was given, so the callback sees the new selection; start and repeat do nothing.
 */
package com.qualavex.livetv.testplayer.linerview;

import android.view.animation.Animation;

class CategorySelectListener implements Animation.AnimationListener {
    private final int index;
    private final CompletionCallback callback;
    CategorySelectListener(FixedCategory category, int index, CompletionCallback callback) {
        this.category = category;
        this.index = index;
        this.callback = callback;
    }

    final FixedCategory category;
    @Override
    public void onAnimationEnd(Animation animation) {
        category.selectCategory(index);
        if (callback!=null) {
            callback.onComplete();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
