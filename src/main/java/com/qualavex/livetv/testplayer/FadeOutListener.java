/*
 * Listener for the cover's fade-out animation: when the animation ends, it clears the screen
 * cover's bitmap so the image is dropped; start and repeat events are ignored.
 */
package com.qualavex.livetv.testplayer;

import android.view.animation.Animation;

class FadeOutListener implements android.view.animation.Animation.AnimationListener {
    final TuneCompleteListener2 owner;

    FadeOutListener(TuneCompleteListener2 owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.activity.screenCover.setImageBitmap(null);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
