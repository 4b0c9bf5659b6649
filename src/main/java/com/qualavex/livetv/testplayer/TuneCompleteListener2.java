package com.qualavex.livetv.testplayer;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.qualavex.livetv.testplayer.data.Refreshable;
import com.qualavex.livetv.testplayer.util.LogUtil;

/**
 * Fades out and hides the screen cover once tuning completes
 * 调谐完成后淡出并隐藏屏幕遮罩
 */
class TuneCompleteListener2 implements Refreshable {
    final TVPlayerActivity activity;

    TuneCompleteListener2(TVPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        LogUtil.logDebug(TVPlayerActivity.TAG, "tune complete>>");
        // The fade runs only if the cover was visible. Otherwise the cover is just hidden and its
        // bitmap is kept.
        if (activity.screenCover.getVisibility() == View.VISIBLE) {
            // Cancels any earlier fade so only this animation's end callback applies.
            activity.screenCover.clearAnimation();
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(300);
            animation.setAnimationListener(new FadeOutListener(this));
            activity.screenCover.startAnimation(animation);
        }
        activity.screenCover.setVisibility(View.GONE);
        LogUtil.logDebug(TVPlayerActivity.TAG, "tune complete<<");
    }

    /** Stops listening for tune completion; the cover is then hidden by the caller. */
    void stop() {
        activity.clearChannelFilter();
    }
}
