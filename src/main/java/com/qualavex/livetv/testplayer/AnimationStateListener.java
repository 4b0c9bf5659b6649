/*
 * Blocks category switching on the preview view while an animation runs. Start clears the shared
 * canSwitchCategory flag and end sets it again.
 */
package com.qualavex.livetv.testplayer;

import android.animation.Animator;

class AnimationStateListener implements Animator.AnimatorListener {
    final TVChannelPreviewView previewView;

    AnimationStateListener(TVChannelPreviewView previewView) {
        this.previewView = previewView;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        previewView.canSwitchCategory = true;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Cancel leaves the flag as it is, so only the end callback sets it back to true.
        previewView.canSwitchCategory = false;
    }
}
