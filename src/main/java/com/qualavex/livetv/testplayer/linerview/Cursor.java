/*
 * moveTo records the target, then animates x, y and the layout size together from the cursor's
 * present place and size to the target's. Starting a new move cancels the one still running.
 * Whether the cursor shows or hides is then posted to the main handler, judged by whether the
 * target is shown.
 */
package com.qualavex.livetv.testplayer.linerview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The strip's focus frame: slides and resizes over 200 ms onto the view it is moved to, shown
 * while that view is on screen.
 */
public class Cursor extends View {
    /**
     * Bound to the looper of the thread that builds the view.
     */
    private final Handler handler = new Handler();
    private AnimatorSet moving;
    ChildEntry current;

    public Cursor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void moveTo(View view) {
        current = new ChildEntry(this, view, true, AnchorSide.ECenter);
        int[] target = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(target);
        ((View) getParent()).getLocationInWindow(origin);
        // A cancelled move leaves the cursor where it stopped, and the new animators start from
        // that point.
        if (moving != null) {
            moving.cancel();
        }
        // Both rects start at 0,0, so right and bottom carry the width and height.
        ValueAnimator size = ValueAnimator.ofObject(new RectEvaluator(), new Rect(0, 0, getWidth(), getHeight()),
                new Rect(0, 0, view.getWidth(), view.getHeight()));
        size.addUpdateListener(animation -> {
            Rect frame = (Rect) animation.getAnimatedValue();
            ViewGroup.LayoutParams params = getLayoutParams();
            // Setting the layout params on every frame requests a new layout, so the frame resizes
            // as it slides.
            params.width = frame.right;
            params.height = frame.bottom;
            setLayoutParams(params);
        });
        moving = new AnimatorSet();
        // x and y are relative to the parent. Subtracting the parent's window location turns the
        // target's window location into that frame: a target at 300 under a parent at 100 gives
        // 200.
        moving.playTogether(ObjectAnimator.ofFloat(this, "x", target[0] - origin[0]),
                ObjectAnimator.ofFloat(this, "y", target[1] - origin[1]), size);
        moving.setDuration(200);
        moving.start();
        handler.post(view.isShown() ? new ShowPanelTask(this) : new HidePanelTask(this));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }
}
