/*
 * Plays a one-shot animation of three stacked child views centred in this layout, each rotating
 * about its bottom centre through the same sway. playFavorAnimation does work only while this view
 * is not VISIBLE. In that case it makes the view visible, creates the three child views on first
 * use, and builds a fresh AnimatorSet for each layer with a start delay that grows with each
 * layer. It then starts a 600 ms fade-in on innerRing. The caller's listener is attached only to
 * the outer set, and none of the three sets is started in this method.
 */
package com.qualavex.livetv.testplayer.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

/**
 * 收藏的节目的动画view
 * 
 */
public class FavorAnimView extends RelativeLayout
{
    /**
     * First layer, created on the first successful play and reused after that; it is the only
     * layer this method makes visible.
     */
    private View                   innerRing;
    
    private View                   middleRing;
    
    private View                   outerRing;
    
    /**
     * Milliseconds for each layer's first 0 to 30 degree turn. One layer's whole sequence takes 80
     * + 160 + 160 + 160 = 560 ms.
     */
    private int                    stepDuration   = 80;                                                   // 入场时走完一步的时长
                                                                                                          
    /**
     * Used twice per layer, for the 30 to -22 swing and the -22 to 15 swing.
     */
    private int                    swingDuration  = 160;                                                  // 左右晃动所用的时长
                                                                                                          
    /**
     * Duration of the last 15 to 0 step, which brings the layer back upright.
     */
    private int                    returnDuration = 160;                                                  // 回中间位置所用的时长
                                                                                                          
    private AnimatorSet            innerAnimatorSet;                                                      // 内层动画
                                                                                                          
    private AnimatorSet            middleAnimatorSet;                                                     // 中层动画
                                                                                                          
    /**
     * Package-visible, unlike the other two sets. It has the longest start delay, and it alone
     * carries the caller's listener.
     */
    AnimatorSet                    outerAnimatorSet;                                                      // 外层动画
                                                                                                          
    /**
     * Overwritten on every successful play call, and attached only to outerAnimatorSet.
     */
    private Animator.AnimatorListener animatorListener;                                                   // 动画结束监听器
                                                                                                          
    /**
     * The middle set waits this long and the outer set waits twice as long. Started together, the
     * layers begin at 0, 30 and 60 ms.
     */
    private int                    layerStartDelay = 30;                                                  // 层开始延时
                                                                                                          
    /**
     * Recreated on each play; it fades innerRing from fully transparent to 0.6 alpha, not to full
     * opacity.
     */
    private AlphaAnimation         alphaAnimation;                                                        // 透明度动画
                                                                                                          
    /**
     * Kept from the constructor because the child views are built later with it.
     */
    private Context                context;
    
    /**
     * Initialised after the RelativeLayout constructor has run, so getResources is usable here.
     * The float dimension is truncated to whole pixels.
     */
    private int                      layerWidth  = (int) getResources().getDimension(com.qualavex.livetv.testplayer.R.dimen.tv_preview_grid_item_favor_anim_width);
    
    private int                      layerHeight = (int) getResources().getDimension(com.qualavex.livetv.testplayer.R.dimen.tv_preview_grid_item_favor_anim_height);
    
    /**
     * No child views are created by any constructor; they are built lazily by playFavorAnimation.
     */
    public FavorAnimView(Context context)
    {
        super(context);
        
        this.context = context;
    }
    
    public FavorAnimView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        this.context = context;
    }
    
    public FavorAnimView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        this.context = context;
    }
    
    /**
     * 播放动画，如果动画已经播放，则不再播放
     * 
     * @return 是否播放成功
     */
    public boolean playFavorAnimation(Animator.AnimatorListener listener)
    {
        // Stays false when the view is already VISIBLE. Once this method has shown the view, later
        // calls return false until the view is hidden again.
        boolean success = false;
        if (getVisibility() != View.VISIBLE)
        {
            // Stored before the sets are built, so that the outer set gets this call's listener.
            animatorListener = listener;
            setVisibility(View.VISIBLE); // 置为可见

            // 建立图片view
            if (innerRing == null)
            {
                // Built only once. Later plays reuse the view, and only the animators are rebuilt.
                innerRing = new View(context);
                innerRing.setLayoutParams(new LayoutParams(layerWidth, layerHeight));
                innerRing.setBackgroundResource(com.qualavex.livetv.testplayer.R.drawable.herat_90);

                LayoutParams params = new LayoutParams(layerWidth, layerHeight);
                // All three layers share one size and the centre of the parent, so they overlap
                // exactly.
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                // Kept GONE here; innerRing is the only layer made visible further down this
                // method.
                innerRing.setVisibility(GONE);
                addView(innerRing, params);
                // The pivot is at the bottom centre, so the layer swings from its base; for
                // example, a width of 100 gives a pivot of (50, layerHeight).
                innerRing.setPivotX(layerWidth / 2);
                innerRing.setPivotY(layerHeight);
            }

            if (middleRing == null)
            {
                middleRing = new View(context);
                middleRing.setLayoutParams(new LayoutParams(layerWidth, layerHeight));
                middleRing.setBackgroundResource(com.qualavex.livetv.testplayer.R.drawable.herat_40);

                LayoutParams params = new LayoutParams(layerWidth, layerHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                middleRing.setVisibility(GONE);
                addView(middleRing, params);
                middleRing.setPivotX(layerWidth / 2);
                middleRing.setPivotY(layerHeight);
            }

            if (outerRing == null)
            {
                outerRing = new View(context);
                outerRing.setLayoutParams(new LayoutParams(layerWidth, layerHeight));
                outerRing.setBackgroundResource(com.qualavex.livetv.testplayer.R.drawable.herat_10);

                LayoutParams params = new LayoutParams(layerWidth, layerHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                outerRing.setVisibility(GONE);
                addView(outerRing, params);
                outerRing.setPivotX(layerWidth / 2);
                outerRing.setPivotY(layerHeight);
            }
            // Replaces the set from any earlier play. The rotation path is 0, 30, -22, 15, 0
            // degrees.
            innerAnimatorSet = new AnimatorSet();
            ObjectAnimator innerAnimator1 = ObjectAnimator.ofFloat(innerRing, "rotation", 0, 30);
            innerAnimator1.setDuration(stepDuration);
            ObjectAnimator innerAnimator2 = ObjectAnimator.ofFloat(innerRing, "rotation", 30, -22);
            innerAnimator2.setDuration(swingDuration);
            ObjectAnimator innerAnimator3 = ObjectAnimator.ofFloat(innerRing, "rotation", -22, 15);
            innerAnimator3.setDuration(swingDuration);
            ObjectAnimator innerAnimator4 = ObjectAnimator.ofFloat(innerRing, "rotation", 15, 0);
            innerAnimator4.setDuration(returnDuration);
            // The three before() calls chain the four steps one after another, not in parallel.
            innerAnimatorSet.play(innerAnimator1).before(innerAnimator2);
            innerAnimatorSet.play(innerAnimator2).before(innerAnimator3);
            innerAnimatorSet.play(innerAnimator3).before(innerAnimator4);
            middleAnimatorSet = new AnimatorSet();
            ObjectAnimator middleAnimator1 = ObjectAnimator.ofFloat(middleRing, "rotation", 0, 30);
            middleAnimator1.setDuration(stepDuration);
            ObjectAnimator middleAnimator2 = ObjectAnimator.ofFloat(middleRing, "rotation", 30, -22);
            middleAnimator2.setDuration(swingDuration);
            ObjectAnimator middleAnimator3 = ObjectAnimator.ofFloat(middleRing, "rotation", -22, 15);
            middleAnimator3.setDuration(swingDuration);
            ObjectAnimator middleAnimator4 = ObjectAnimator.ofFloat(middleRing, "rotation", 15, 0);
            middleAnimator4.setDuration(returnDuration);
            middleAnimatorSet.play(middleAnimator1).before(middleAnimator2);
            middleAnimatorSet.play(middleAnimator2).before(middleAnimator3);
            middleAnimatorSet.play(middleAnimator3).before(middleAnimator4);
            // With layerStartDelay at 30, the middle layer runs 30 ms behind the inner one.
            middleAnimatorSet.setStartDelay(layerStartDelay); // 延迟开始
            outerAnimatorSet = new AnimatorSet();
            ObjectAnimator outerAnimator1 = ObjectAnimator.ofFloat(outerRing, "rotation", 0, 30);
            outerAnimator1.setDuration(stepDuration);
            ObjectAnimator outerAnimator2 = ObjectAnimator.ofFloat(outerRing, "rotation", 30, -22);
            outerAnimator2.setDuration(swingDuration);
            ObjectAnimator outerAnimator3 = ObjectAnimator.ofFloat(outerRing, "rotation", -22, 15);
            outerAnimator3.setDuration(swingDuration);
            ObjectAnimator outerAnimator4 = ObjectAnimator.ofFloat(outerRing, "rotation", 15, 0);
            outerAnimator4.setDuration(returnDuration);
            outerAnimatorSet.play(outerAnimator1).before(outerAnimator2);
            outerAnimatorSet.play(outerAnimator2).before(outerAnimator3);
            outerAnimatorSet.play(outerAnimator3).before(outerAnimator4);
            // A 60 ms delay, so if all three sets start together this one ends last, at 60 + 560 =
            // 620 ms.
            outerAnimatorSet.setStartDelay(layerStartDelay * 2); // 延迟开始
            // The listener goes on the set that finishes last, so it runs after the other two
            // layers have stopped when the sets start at the same moment.
            outerAnimatorSet.addListener(animatorListener); // 添加动画结束监听

            // 开始播放动画
            innerRing.setVisibility(VISIBLE);
            alphaAnimation = new AlphaAnimation(0.0f, 0.6f);
            alphaAnimation.setDuration(600);
            // The listener is built with this view; the animator sets are left unstarted here.
            alphaAnimation.setAnimationListener(new FavorAnimEndListener(this));
            innerRing.startAnimation(alphaAnimation);
            
            success = true;
        }
        
        // True only when this call found the view not VISIBLE and set everything up.
        return success;
    }
    
}
