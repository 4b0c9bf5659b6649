/*
 * SurfaceView whose size follows the video size given to setVideoSize(), which also fixes the
 * surface buffer size. While the height is zero, measuring uses the normal SurfaceView rules.
 * After a nonzero height is set, the view measures exactly width by height and ignores the
 * parent's constraints.
 */
package com.qualavex.livetv.testplayer.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class VideoSurfaceView extends SurfaceView {
    private int videoWidth;
    private int videoHeight;
    private String basePath = "/usr/";
    /**
     * SurfaceSizeListener receives animated widths and calls setVideoSize with a height that keeps
     * the screen's aspect ratio.
     */
    private ValueAnimator.AnimatorUpdateListener sizeListener =
            new SurfaceSizeListener(this);

    public void setVideoSize(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        SurfaceHolder holder = getHolder();
        holder.setFixedSize(width, height);
    }

    public VideoSurfaceView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(videoWidth, videoHeight);
        }
    }
}
