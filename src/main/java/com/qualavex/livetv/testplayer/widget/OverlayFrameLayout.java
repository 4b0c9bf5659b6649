/*
 * FrameLayout that draws its children twice, once to the screen and once into the owner's
 * snapshotCanvas. It clears that canvas to transparent first, so each frame replaces the previous
 * copy instead of layering on top of it.
 */
package com.qualavex.livetv.testplayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.widget.FrameLayout;

class OverlayFrameLayout extends FrameLayout {
    final ShadowContainerView owner;

    public OverlayFrameLayout(ShadowContainerView owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        owner.snapshotCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        super.dispatchDraw(owner.snapshotCanvas);
    }
}
