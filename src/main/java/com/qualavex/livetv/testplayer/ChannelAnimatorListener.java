/*
 * Animator listener that blocks category switching in the preview view while a selector animation
 * runs, clearing the flag on start and setting it on end.
 */
package com.qualavex.livetv.testplayer;

import android.animation.Animator;

class ChannelAnimatorListener implements Animator.AnimatorListener {
    
    ChannelAnimatorListener(final TVChannelKeyListener owner) {
        super();
        this.owner = owner;
    }
    
    final TVChannelKeyListener owner;
    
    @Override
    public void onAnimationStart(final Animator animation) {
        // While this flag is false, TVChannelKeyListener.onKey consumes every key, so input waits
        // until the move finishes.
        this.owner.owner.canSwitchCategory = false;
    }
    
    @Override
    public void onAnimationRepeat(final Animator animation) {}
    
    @Override
    public void onAnimationEnd(final Animator animation) {
        this.owner.owner.canSwitchCategory = true;
    }
    
    @Override
    public void onAnimationCancel(final Animator animation) {}
    
}
