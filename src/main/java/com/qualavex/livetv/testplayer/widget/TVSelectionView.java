/*
 * Animates this view's own move when focus changes. When the previously focused rectangle is
 * given, the view slides from that rectangle's left and top offset back to its laid-out position
 * over 200 ms with accelerate-decelerate easing, then normal focus handling runs.
 */
package com.qualavex.livetv.testplayer.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * TV的选区框，是一个View，俗称“黄框”，在TV开发中用于绘制当前被选中项的效果。
 * 通过重写onFocusChanged()方法来捕获“当前的选中项”的变化，然后都可以通过模拟这个类的实现来完成类似的效果
 */
public class TVSelectionView extends RelativeLayout
{
    
    public TVSelectionView(Context context)
    {
        super(context);
    }
    
    public TVSelectionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public TVSelectionView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
    {
        // Without a previous rectangle, the focus change happens with no animation.
        if (previouslyFocusedRect != null)
        {
            // From is an absolute offset and to is zero; for example, left -200 and top 0 make the
            // view start 200 px to the left and slide into place.
            TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE,
                    previouslyFocusedRect.left,
                    Animation.RELATIVE_TO_SELF,
                    0.0f,
                    Animation.ABSOLUTE,
                    previouslyFocusedRect.top,
                    Animation.RELATIVE_TO_SELF,
                    0.0f);
            animation.setDuration(200);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            this.startAnimation(animation);
        }
        
        // Runs after the animation has started, so the normal focus state change follows it.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
    
}
