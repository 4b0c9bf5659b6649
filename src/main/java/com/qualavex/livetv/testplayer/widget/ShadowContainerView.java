/*
 * Wraps one content view in an OverlayFrameLayout placed above a half-transparent ImageView that
 * is offset by a few pixels. The ImageView is given a bitmap the size of this container. onMeasure
 * creates that bitmap once a positive size is known and binds it to both snapshotCanvas and the
 * shadow; setContentView releases it so the next measure makes a new one. The shadow starts
 * INVISIBLE, and this class never draws into the canvas itself.
 */
package com.qualavex.livetv.testplayer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * TV版的“卡片阴影”效果的容器类
 * 
 */
public class ShadowContainerView extends FrameLayout
{
    
    /**
     * Package-visible; it is bound to snapshotBitmap whenever a bitmap exists, and to nothing
     * otherwise.
     */
    Canvas          snapshotCanvas;
    
    private ImageView       shadowView;
    
    private OverlayFrameLayout contentContainer;
    
    private View            contentView;
    
    private Bitmap          snapshotBitmap = null;
    
    public ShadowContainerView(Context context)
    {
        super(context);
        
        initViews();
    }
    
    private void initViews()
    {
        snapshotCanvas = new Canvas();
        
        shadowView = new ImageView(getContext());
        // A 4 px downward offset to start with; setMotionDirection resets both offsets.
        shadowView.setTranslationY(4);
        shadowView.setAlpha(0.5f);
        shadowView.setVisibility(View.INVISIBLE);
        // Added before the content container, so FrameLayout draws it underneath the content.
        addView(shadowView);
        
        contentContainer = new OverlayFrameLayout(this, getContext());
        addView(contentContainer);
    }
    
    private void createSnapshot(int width, int height)
    {
        // ARGB_8888 uses 4 bytes per pixel; for example, 400 x 300 takes 480,000 bytes.
        this.snapshotBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        snapshotCanvas.setBitmap(snapshotBitmap);
        shadowView.setImageBitmap(snapshotBitmap);
    }
    
    public View getContentView()
    {
        return contentView;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // Made once per content view. Later measures at another size keep the old bitmap until
        // setContentView clears it.
        if (snapshotBitmap == null)
        {
            final int width = getMeasuredWidth();
            final int height = getMeasuredHeight();
            // Measure passes that report a zero size are skipped, because createBitmap rejects
            // zero dimensions.
            if (width > 0 && height > 0)
            {
                createSnapshot(width, height);
            }
        }
    }
    
    public void setContentView(View view)
    {
        // Only one content view is held at a time; the previous one is removed first.
        contentContainer.removeAllViews();
        
        if (this.snapshotBitmap != null)
        {
            // The next measure after the content is replaced creates a fresh bitmap at the current
            // size. Until then the canvas and the shadow hold no bitmap, so nothing draws the
            // recycled one.
            snapshotCanvas.setBitmap(null);
            shadowView.setImageBitmap(null);
            this.snapshotBitmap.recycle();
            this.snapshotBitmap = null;
        }
        
        this.contentView = view;
        contentContainer.addView(this.contentView);
    }
    
    /**
     * Index 0 shifts the shadow 4 px right, 1 left, 2 down and 3 up. Any other value leaves it at
     * (0, 0), which also drops the initial downward offset.
     */
    public void setMotionDirection(int index)
    {
        shadowView.setTranslationX(0);
        shadowView.setTranslationY(0);
        if (index == 0)
        {
            shadowView.setTranslationX(4);
        }
        else if (index == 1)
        {
            shadowView.setTranslationX(-4);
        }
        else if (index == 2)
        {
            shadowView.setTranslationY(4);
        }
        else if (index == 3)
        {
            shadowView.setTranslationY(-4);
        }
    }
}
