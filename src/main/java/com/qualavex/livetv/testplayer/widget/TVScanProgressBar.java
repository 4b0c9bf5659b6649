/*
 * Draws a scan progress bar from three bitmaps loaded in every constructor: a background, a
 * progress strip clipped to the current progress, and a dot at the progress edge. Three fading
 * rings are also drawn around that edge. onDraw reads backgroundX, backgroundY, dotOriginX and
 * dotY, which are package-visible and not assigned in this class. frameCount advances once per
 * draw to animate the rings. Becoming visible posts a StartDrawingRunnable built with this view,
 * and any other visibility clears scanning. setProgress and onDraw are synchronized on this view,
 * and every setProgress call invalidates it.
 */
package com.qualavex.livetv.testplayer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.qualavex.livetv.testplayer.R;

public class TVScanProgressBar extends ProgressBar
{
    
    private Paint   bitmapPaint   = new Paint();
    
    /**
     * Ring paint; its style and stroke width are set again on each draw.
     */
    private Paint   circlePaint   = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    
    /**
     * volatile, so a write on one thread is seen by another.
     */
    volatile boolean scanning;
    
    Bitmap backgroundBitmap;
    
    private Bitmap  progressBitmap;
    
    Bitmap dotBitmap;
    
    private int     progressWidth;
    
    private int     progressHeight;
    
    Handler         handler       = new Handler();
    
    int             backgroundY;
    
    int             backgroundX;
    
    int             frameCount;
    
    /**
     * Width drawn in the previous frame, used to ease toward the target.
     */
    private int     lastProgressX = 0;
    
    Thread          thread        = null;
    
    /**
     * Both rectangles are reused every frame instead of being allocated in onDraw.
     */
    private Rect    progressSrcRect = new Rect();
    
    private Rect    progressDstRect = new Rect();
    
    /**
     * Created when the field is initialised, with this view.
     */
    Runnable scanRunnable = new DrawingLoopRunnable(this);
    
    /** dot小点的起始X */
    int             dotOriginX;
    
    int             dotY;
    
    public TVScanProgressBar(Context context)
    {
        super(context);
        loadBitmaps(context);
    }
    
    public TVScanProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        loadBitmaps(context);
    }
    
    public TVScanProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        loadBitmaps(context);
    }
    
    private void loadBitmaps(Context context)
    {
        backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.scan_bg);
        progressBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.scan_progress);
        dotBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.scan_dot);
        
        // The full strip width stands for progress equal to getMax.
        progressWidth = progressBitmap.getWidth();
        progressHeight = progressBitmap.getHeight();
    }
    
    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        int startX = backgroundX;
        int startY = backgroundY;
        // For example, progress 40 of max 100 with a 300 px strip gives 120.
        int currProgressX = (int) ((double) getProgress() / getMax() * progressWidth);
        // 这里加了判定，如果本次进度-前一次进度>=2才缓变，缓变算法是(本次+前次)/2，这样确保快速调用setProgress()方法时的快速进度条效果
        if (currProgressX - lastProgressX >= 2)
        {
            // A jump from 20 to 120 is drawn as 70, 95, 107, 113, 116, 118, 119 and then 120, one
            // value per draw. Decreases, and steps smaller than 2, are drawn at once.
            currProgressX = (currProgressX + lastProgressX) / 2;
        }
        lastProgressX = currProgressX;
        
        frameCount++;
        
        canvas.drawBitmap(backgroundBitmap, startX, startY, bitmapPaint);
        
        // 进度条
        progressSrcRect.set(0, 0, currProgressX, progressHeight);
        // Source and destination are the same width, so the strip is clipped rather than scaled.
        progressDstRect.set(startX, startY, startX + currProgressX, startY + progressHeight);
        canvas.drawBitmap(progressBitmap, progressSrcRect, progressDstRect, bitmapPaint);
        
        // dot小点
        canvas.drawBitmap(dotBitmap, dotOriginX + currProgressX, dotY, bitmapPaint);
        
        // circle圆环效果
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2);
        // The ring phase runs from 0 to 50 and repeats every 51 frames. Over that cycle the radius
        // grows from 22 to 72 and the alpha falls from 128 to 2.
        float circleSize = frameCount % 51;
        float circleAlpha = 128 - circleSize * 1f / 51 * 128;
        circlePaint.setColor(Color.argb((int) circleAlpha, 128, 255, 128));
        // The ring is centred on the progress edge, halfway down the view.
        canvas.drawCircle(currProgressX + startX, getHeight() / 2, circleSize + 22, circlePaint);
        // 偏移120度
        circleSize = (circleSize + 17) % 51;
        circleAlpha = 128 - circleSize * 1f / 51 * 128;
        circlePaint.setColor(Color.argb((int) circleAlpha, 128, 255, 128));
        canvas.drawCircle(currProgressX + startX, getHeight() / 2, circleSize + 22, circlePaint);
        circleSize = (circleSize + 17) % 51;
        circleAlpha = 128 - circleSize * 1f / 51 * 128;
        circlePaint.setColor(Color.argb((int) circleAlpha, 128, 255, 128));
        canvas.drawCircle(currProgressX + startX, getHeight() / 2, circleSize + 22, circlePaint);
    }
    
    @Override
    protected void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        
        if (visibility == View.VISIBLE)
        {
            handler.post(new StartDrawingRunnable(this));
        }
        else
        {
            scanning = false;
        }
    }

    @Override
    public synchronized void setProgress(int progress)
    {
        super.setProgress(progress);
        // Each update redraws, but a large jump still needs several draws to finish easing.
        invalidate();
    }
}
