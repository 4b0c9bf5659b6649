/*
 * Staggers a strip's children as they lay out: for each child it builds a separate set that slides
 * in sideways, scales up from half size and fades in. The child at index 2 starts first, and the
 * rest follow by their distance from it. When a child's set ends, LayoutDoneAnimationListener
 * passes that child's index to the listener given to setListener.
 */
package com.qualavex.livetv.testplayer.linerview;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.qualavex.livetv.testplayer.util.LogUtil;

class CategoryExpandAnimationController extends LayoutAnimationController {
    OnLayoutDoneListener listener;

    public void setListener(OnLayoutDoneListener listener){
        this.listener=listener;
    }



    public CategoryExpandAnimationController(Animation animation) {
        // 0.2f is the per-step delay as a fraction of the animation's duration;
        // getTransformedIndex swaps in each child's own set.
        super(animation, 0.2f);
    }

    @Override
    protected int getTransformedIndex(AnimationParameters params) {
        // Position relative to child 2; e.g. index 0 gives -2, so the child starts two of its own
        // widths to the right and is delayed two steps.
        int i = params.index - 2;
        LogUtil.logDebug("NewCategoryExpandAnimation", "count " + params.count + " index " + params.index + ", pos=" + i);

        AnimationSet ranimSet = new AnimationSet(true);
        ScaleAnimation sc = new ScaleAnimation(0.5f,1f,0.5f,1f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        AlphaAnimation alphaAnim= new AlphaAnimation(0, 1);
        TranslateAnimation tlAnr = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -i
                , Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,0);

        //让透明和缩放动画延迟100毫秒后播放
        alphaAnim.setStartOffset(100);
        sc.setStartOffset(100);

        ranimSet.addAnimation(tlAnr);
        ranimSet.addAnimation(sc);
        ranimSet.addAnimation(alphaAnim);
        ranimSet.setInterpolator(new DecelerateInterpolator());
        ranimSet.setDuration(300);
        ranimSet.setStartOffset(50);

        ranimSet.setAnimationListener(new LayoutDoneAnimationListener(this, params.index));
        setAnimation(ranimSet);
        return Math.abs(i );
    }
}
