/*
 * Forwards this frame's X and Y position to an attached VideoSurfaceView. The overridden setX and
 * setY do not call super: they store the offsets and apply them to the surface view if one is
 * attached. setSurfaceView applies the stored offsets and size to a newly attached view. viewWidth
 * and viewHeight are not assigned in this class.
 */
package com.qualavex.livetv.testplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TVSurfaceViewParent extends FrameLayout
{
    
    private int         viewWidth;
    
    private int         viewHeight;
    
    VideoSurfaceView    surfaceView;
    
    private float       offsetX;
    
    private float       offsetY;
    
    public TVSurfaceViewParent(Context context)
    {
        super(context);
    }
    
    public TVSurfaceViewParent(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public TVSurfaceViewParent(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * Passing null detaches the surface view; later position calls then only store the offsets.
     */
    public void setSurfaceView(VideoSurfaceView grabber)
    {
        surfaceView = grabber;
        if (surfaceView != null)
        {
            surfaceView.setX(offsetX);
            surfaceView.setY(offsetY);
            // Sends whatever viewWidth and viewHeight currently hold.
            surfaceView.setVideoSize(viewWidth, viewHeight);
        }
    }
    
    @Override
    public void setX(float x)
    {
        // Stored so that a surface view attached later gets the same position.
        offsetX = x;
        if (surfaceView != null)
        {
            surfaceView.setX(x);
        }
    }
    
    @Override
    public void setY(float y)
    {
        offsetY = y;
        if (surfaceView != null)
        {
            surfaceView.setY(y);
        }
    }
}
