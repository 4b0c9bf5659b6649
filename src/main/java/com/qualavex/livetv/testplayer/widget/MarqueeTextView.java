/*
 * Scrolls its text sideways by moving the view's scroll position from a Runnable that reposts
 * itself every 30 ms. startScroll removes any queued run before posting a new one. pauseScroll
 * only sets a flag, and on the next run the content snaps back to 0 and reposting stops. textWidth
 * is measured once, on the first draw.
 */
package com.qualavex.livetv.testplayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 实现跑马灯功能的文字控件
 * 
 */
public class MarqueeTextView extends TextView implements Runnable
{
    /**
     * Text width in pixels under the current paint. It stays 0 until the first onDraw, so a wrap
     * before that jumps to 0.
     */
    private int     textWidth     = 0;
    
    /**
     * The width is measured only once, so later text changes keep the first measured width.
     */
    private boolean widthMeasured = false;
    
    /**
     * Moves by 2 px per run, which at 30 ms per run is about 66 px per second.
     */
    private int     scrollOffset  = 0;
    
    private boolean paused        = false;
    
    public MarqueeTextView(Context context)
    {
        super(context);
    }
    
    public MarqueeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    private void getTextWidth()
    {
        Paint p = this.getPaint();
        String str = this.getText().toString();
        textWidth = (int) p.measureText(str);
    }
    
    public void startScroll()
    {
        paused = false;
        // Removing queued runs first keeps two loops from running at once and doubling the speed.
        removeCallbacks(this);
        post(this);
    }
    
    public void pauseScroll()
    {
        paused = true;
    }
    
    public void resetScroll()
    {
        scrollOffset = 0;
        startScroll();
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (!widthMeasured)
        {
            getTextWidth();
            widthMeasured = true;
        }
    }

    @Override
    public void run()
    {
        if (paused)
        {
            // Paused: scroll back to the start and do not repost, which ends the loop.
            scrollTo(0, 0);
        }
        else
        {
            scrollOffset = scrollOffset + 2;
            scrollTo(scrollOffset, 0);
            // Wraps after one full view width. For example, with width 300 and textWidth 120, the
            // 150th run reaches 300 and jumps back to -120.
            if (getScrollX() >= this.getWidth())
            {
                scrollTo(-textWidth, 0);
                scrollOffset = -textWidth;
            }
            postDelayed(this, 30);
        }
    }
}
