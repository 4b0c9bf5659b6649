/*
 * Lets chosen child views cut holes in what the rest of this layout draws. dispatchDraw renders
 * all children into an offscreen layer. Each child whose id is in maskViewIds gets a hardware
 * layer whose paint uses DST_OUT, so wherever that child is opaque, the content already drawn
 * beneath it is erased. The ids are applied after inflation and again on each setMaskViews call.
 */
package com.qualavex.livetv.testplayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class TVMaskView extends RelativeLayout
{
    
    int[] maskViewIds;
    
    public TVMaskView(Context context)
    {
        super(context);
    }
    
    public TVMaskView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public TVMaskView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * A null array does nothing. Ids that findViewById cannot find in this view or its descendants
     * are skipped.
     */
    private void applyMaskLayers()
    {
        
        if (maskViewIds != null)
        {
            View view;
            for (int i : maskViewIds)
            {
                view = findViewById(i);
                if (view != null)
                {
                    Paint paint = new Paint();
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                }
            }
        }
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // The offscreen layer confines DST_OUT to this view's own children; without it, the erase
        // would also hit whatever lies behind this view.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(count);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void onFinishInflate()
    {
        applyMaskLayers();
    }
    
    public void setMaskViews(int[] viewIds)
    {
        // Views set up by an earlier list keep their layer paint; only the ids in the new array
        // are applied.
        maskViewIds = viewIds;
        applyMaskLayers();
    }
}
