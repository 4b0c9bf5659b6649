package com.qualavex.livetv.testplayer.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * A LinearLayout with 3D effect when scrolling.
 * 
 */
public class LinearLayout3D extends LinearLayout
{
    // callback when all animation is done.
    private Marker callBack;
    
    // Each for each child
    Matrix[]   childMatrices  = new Matrix[4];
    
    // camera
    Camera     camera         = new Camera();
    
    // Each for each child's animation
    AnimatorSet[] childAnimators = new AnimatorSet[4];
    
    // The combined animator
    AnimatorSet combinedAnimator;
    
    public LinearLayout3D(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        // Enable static transformation and custom children drawing order.
        setStaticTransformationsEnabled(true);
        // Without this, getChildDrawingOrder below is not consulted.
        setChildrenDrawingOrderEnabled(true);
        
        // Init for each child.
        for (int i = 0; i < 4; i++)
        {
            // Every array here has four slots, so the layout handles at most four children. A
            // fifth child's index would fall outside childMatrices.
            childMatrices[i] = new Matrix();
            
            setupChildAnimator(i);
        }
        
        // Play all child animations together.
        combinedAnimator = new AnimatorSet();
        // Chained with() starts all four sets together; the visible stagger comes from each set's
        // own start delay of idx * 100 ms.
        combinedAnimator.play(childAnimators[0]).with(childAnimators[1]);
        combinedAnimator.play(childAnimators[1]).with(childAnimators[2]);
        combinedAnimator.play(childAnimators[2]).with(childAnimators[3]);
    }
    
    /**
     * Setup the animator for the child view at idx.
     * 
     * @param idx
     */
    private void setupChildAnimator(int idx)
    {
        childAnimators[idx] = new AnimatorSet();
        
        // translate-in
        ValueAnimator trans = ValueAnimator.ofInt(-400, 0);
        // Each child slides from -400 to 0 over 400 ms, decelerating.
        trans.setDuration(400);
        trans.setInterpolator(new DecelerateInterpolator());
        trans.addUpdateListener(new LayerTranslateListener(this, idx));
        
        // rotate-in
        ValueAnimator rotate = ValueAnimator.ofInt(60, 0);
        rotate.setInterpolator(new DecelerateInterpolator());
        rotate.setDuration(600);
        rotate.addUpdateListener(new LayerRotateListener(this, idx));
        // Rotation starts 350 ms into the child's set, overlapping the last 50 ms of the slide.
        // Example for child 3 (300 ms delay): slide 300–700 ms, rotation 650–1250 ms.
        rotate.setStartDelay(350);
        
        childAnimators[idx].play(trans).with(rotate);
        
        if (idx > 0)
        {
            // stagger each child's start
            childAnimators[idx].setStartDelay(idx * 100);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        
        camera.setLocation(0f, 0f, 20f);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i)
    {
        // Draw children in reverse order, so the first child is drawn on top.
        return childCount - i - 1;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t)
    {
        int idx = indexOfChild(child);
        if (idx != -1)
        {
            // idx is the child index and is used directly into childMatrices, so it must stay
            // below 4.
            int halfChildHeight = getChildAt(idx).getHeight() / 2;
            
            // Set this child's matrix to the transformation's matrix.
            t.getMatrix().set(childMatrices[idx]);
            
            // Apply it around the child's vertical center, on the transformation's copy, so the
            // stored matrix stays as the animation left it however often the child is drawn.
            t.getMatrix().preTranslate(0, -halfChildHeight);
            
            t.getMatrix().postTranslate(0, halfChildHeight);
            
            // Returning true makes the framework apply t's matrix to this child.
            return true;
        }
        
        return false;
    }
    
    public void setCallBack(Marker callBack)
    {
        this.callBack = callBack;
    }
}
