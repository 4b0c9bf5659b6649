package com.qualavex.livetv.testplayer;

import android.animation.Animator;

/**
 * Blocks category switches while the animation runs.
 */
class AnimationStateListener implements Animator.AnimatorListener {
    final TVChannelPreviewView previewView;

    AnimationStateListener(TVChannelPreviewView paramTVChannelPreviewView) {
        previewView = paramTVChannelPreviewView;
    }

    @Override
    public void onAnimationCancel(Animator paramAnimator) {
    }

    /**
     * Android also calls this after a cancel, so the flag is restored either way.
     */
    @Override
    public void onAnimationEnd(Animator paramAnimator) {
        previewView.canSwitchCategory = true;
    }

    @Override
    public void onAnimationRepeat(Animator paramAnimator) {
    }

    @Override
    public void onAnimationStart(Animator paramAnimator) {
        previewView.canSwitchCategory = false;
    }
}
