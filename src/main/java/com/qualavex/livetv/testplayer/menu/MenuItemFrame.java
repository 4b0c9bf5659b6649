/*
 * Frame layout for a menu row that can carry top and bottom mask images. Each mask draws with
 * DST_OUT on a hardware layer, so it erases the content under it instead of painting. dispatchDraw
 * draws all children into an offscreen layer, so the erasure cuts only this row's own pixels and
 * not what MenuView draws behind the row.
 */
package com.qualavex.livetv.testplayer.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

class MenuItemFrame extends FrameLayout {
    final MenuView menuView;
    private ImageView topImage;
    private ImageView bottomImage;

    public MenuItemFrame(MenuView menuView, Context context) {
        super(context);
        this.menuView = menuView;
    }

    final void addTopImage() {
        // A mask resource id of 0 or less means no top mask, and no image is added.
        if (this.menuView.mMaskTop > 0) {
            this.topImage = new ImageView(getContext());
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; FIT_XY stretches the mask
            // across the row.
            LayoutParams imgLayout = new LayoutParams(-1, -2);
            this.topImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // 48 is Gravity.TOP; addBottomImage uses 80, Gravity.BOTTOM.
            imgLayout.gravity = 48;
            this.topImage.setLayoutParams(imgLayout);
            this.topImage.setImageResource(this.menuView.mMaskTop);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            this.topImage.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            addView(this.topImage);
        }
    }

    final void addBottomImage() {
        if (this.menuView.mMaskBottom > 0) {
            this.bottomImage = new ImageView(getContext());
            LayoutParams btmLayout = new LayoutParams(-1, -2);
            this.bottomImage.setScaleType(ImageView.ScaleType.FIT_XY);
            btmLayout.gravity = 80;
            this.bottomImage.setLayoutParams(btmLayout);
            this.bottomImage.setImageResource(this.menuView.mMaskBottom);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            this.bottomImage.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            addView(this.bottomImage);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 31 is Canvas.ALL_SAVE_FLAG. The layer covers the whole frame, and restoreToCount
        // composites it back once the masks have erased their part.
        int pos = canvas.saveLayer(0.0f, 0.0f, getWidth(), getHeight(), null, 31);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(pos);
    }
}
