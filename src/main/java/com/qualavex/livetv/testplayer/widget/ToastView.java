/*
 * Toast content shown in its own window: a FrameLayout stacks a centered message on top of four
 * light images and is added through WindowManager as a non-focusable, non-touchable toast window.
 * show() detaches any earlier copy, adds the view and plays the enter animation: the two middle
 * lights flash, then the message widens from zero while the side lights slide outward. hide()
 * plays the reverse, and a listener on the exit animation's long light removes the view from the
 * window when it ends, so callers never remove it themselves.
 */
package com.qualavex.livetv.testplayer.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavex.livetv.testplayer.R;

public class ToastView extends FrameLayout {
    private ImageView shortLight;
    private ImageView longLight;
    private ImageView leftSideLight;
    private ImageView rightSideLight;
    /**
     * Package-visible so that ToastTextColorListener can recolor the text during the scale
     * animation.
     */
    TextView messageView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    /**
     * Attached only to the long light of the exit animation, whose end detaches this view from the
     * window.
     */
    private Animator.AnimatorListener animListener = new ToastViewAnimListener(this);

    public ToastView(Context context) {
        super(context);
        initViews();
    }

    /**
     * measure(0, 0) passes UNSPECIFIED with size 0 for both axes, so a view that has not been laid
     * out yet reports its natural size; an already measured view keeps its current value.
     */
    private int measuredHeight(View v) {
        if (v.getMeasuredHeight() == 0)
            v.measure(0, 0);
        return v.getMeasuredHeight();
    }

    /**
     * Same lazy measurement as measuredHeight, but for width.
     */
    private int measuredWidth(View v) {
        if (v.getMeasuredWidth() == 0)
            v.measure(0, 0);
        return v.getMeasuredWidth();
    }

    private void initViews() {

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams();
        // WRAP_CONTENT on both axes lets the window size itself to its children.
        windowParams.height = LayoutParams.WRAP_CONTENT;
        windowParams.width = LayoutParams.WRAP_CONTENT;
        // The window takes no focus and no touches, so input keeps going to the window beneath it,
        // and the screen stays on while the toast is shown.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;

        // Every child is centered and starts INVISIBLE; FrameLayout draws children in the order
        // they are added, so the message, added last, draws on top of the lights.
        shortLight = new ImageView(getContext());
        FrameLayout.LayoutParams shortParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        shortParams.gravity = Gravity.CENTER;
        shortLight.setLayoutParams(shortParams);
        shortLight.setImageResource(R.drawable.light_middle_short);
        shortLight.setVisibility(INVISIBLE);
        addView(shortLight);

        longLight = new ImageView(getContext());
        FrameLayout.LayoutParams longParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        longParams.gravity = Gravity.CENTER;
        longLight.setLayoutParams(longParams);
        longLight.setImageResource(R.drawable.light_middle_long);
        longLight.setVisibility(INVISIBLE);
        addView(longLight);

        // Both side lights use the same image; the animations move them apart horizontally.
        leftSideLight = new ImageView(getContext());
        FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        leftParams.gravity = Gravity.CENTER;
        leftSideLight.setLayoutParams(leftParams);
        leftSideLight.setImageResource(R.drawable.light_two_side);
        leftSideLight.setVisibility(INVISIBLE);
        addView(leftSideLight);

        rightSideLight = new ImageView(getContext());
        FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rightParams.gravity = Gravity.CENTER;
        rightSideLight.setLayoutParams(rightParams);
        rightSideLight.setImageResource(R.drawable.light_two_side);
        rightSideLight.setVisibility(INVISIBLE);
        addView(rightSideLight);

        messageView = new TextView(getContext());
        FrameLayout.LayoutParams messageParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        messageParams.gravity = Gravity.CENTER;
        messageView.setLayoutParams(messageParams);
        // setTextSize(float) uses scaled pixels, and the single line keeps the measured width
        // equal to the full text width.
        messageView.setTextSize(24);
        messageView.setTextColor(Color.WHITE);
        messageView.setSingleLine(true);
        messageView.setBackgroundResource(R.drawable.tost_bg);
        messageView.setVisibility(INVISIBLE);
        addView(messageView);
    }

    /**
     * Acts only while the view is attached. It ignores errors from removeView, then sets the four
     * lights to GONE; the message keeps its current visibility.
     */
    final void removeFromWindow() {
        if (getParent() != null) {
            try {
                windowManager.removeView(this);
            } catch (Exception e) {
            }
            rightSideLight.setVisibility(GONE);
            leftSideLight.setVisibility(GONE);
            longLight.setVisibility(GONE);
            shortLight.setVisibility(GONE);
        }
    }

    /**
     * Enter timeline in ms: the short light flashes from 0 to 150 and the long light from 75 to
     * 225. From 150 to 300 the message scales out horizontally while the side lights spread. Every
     * animator starts at once, so the sequence depends only on these start delays.
     */
    private void startEnterAnimation() {
        // draw light
        ObjectAnimator shortAnim = ObjectAnimator.ofFloat(shortLight, "alpha", 0.0f, 1.0f, 0.0f);
        shortAnim.setDuration(150);
        shortAnim.addListener(new ViewAnimatorListener(shortLight));
        shortAnim.start();
        ObjectAnimator longAnim = ObjectAnimator.ofFloat(longLight, "alpha", 0.0f, 1.0f, 0.0f);
        longAnim.setStartDelay(75);
        longAnim.setDuration(150);
        longAnim.addListener(new ViewAnimatorListener(longLight));
        longAnim.start();

        // The pivot sits at the text center so scaleX grows from the middle; for example, a
        // message 201 px wide gets pivot 100 through integer division.
        messageView.setPivotX(measuredWidth(messageView) / 2);
        messageView.setPivotY(measuredHeight(messageView) / 2);
        // The text stays transparent while squeezed; ToastTextColorListener turns it white after
        // 90% of the scale.
        messageView.setTextColor(Color.TRANSPARENT);
        ObjectAnimator messageScaleX = ObjectAnimator.ofFloat(messageView, "scaleX", 0.0f, 1.0f);
        messageScaleX.setInterpolator(new DecelerateInterpolator());
        messageScaleX.setStartDelay(150);
        messageScaleX.setDuration(150);
        messageScaleX.start();
        messageScaleX.addListener(new ViewAnimatorListener(messageView));
        messageScaleX.addUpdateListener(new ToastTextColorListener(this));
        // animator to side
        PropertyValuesHolder leftX = PropertyValuesHolder.ofFloat("X", measuredWidth(messageView) / 2, -30);
        PropertyValuesHolder leftA = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.7f);
        PropertyValuesHolder leftS = PropertyValuesHolder.ofFloat("scaleY", (float) 0.6, 1.0f);
        // A pivot at the vertical center makes scaleY grow evenly up and down.
        leftSideLight.setPivotY(measuredHeight(leftSideLight) / 2);
        ObjectAnimator leftSideAnim = ObjectAnimator.ofPropertyValuesHolder(leftSideLight, leftX, leftA, leftS);
        leftSideAnim.setInterpolator(new DecelerateInterpolator());
        leftSideAnim.setStartDelay(150);
        leftSideAnim.setDuration(150);
        leftSideAnim.addListener(new ViewAnimatorListener(leftSideLight));
        // When the spread ends, the side light is set INVISIBLE, so it does not stay on screen
        // afterwards.
        leftSideAnim.addListener(new VisibilityEndListener(leftSideLight));
        leftSideAnim.start();

        // The right light ends 50 px short of the message width; for a width of 200 it moves from
        // 100 to 150.
        PropertyValuesHolder rightX = PropertyValuesHolder.ofFloat("X", measuredWidth(messageView) / 2, measuredWidth
                (messageView) - 50);
        PropertyValuesHolder rightA = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.7f);
        PropertyValuesHolder rightS = PropertyValuesHolder.ofFloat("scaleY", (float) 0.6, 1.0f);
        rightSideLight.setPivotY(measuredHeight(rightSideLight) / 2);
        ObjectAnimator rightSideAnim = ObjectAnimator.ofPropertyValuesHolder(rightSideLight, rightX, rightA, rightS);
        rightSideAnim.setInterpolator(new DecelerateInterpolator());
        rightSideAnim.setStartDelay(150);
        rightSideAnim.setDuration(150);
        rightSideAnim.addListener(new ViewAnimatorListener(rightSideLight));
        rightSideAnim.addListener(new VisibilityEndListener(rightSideLight));
        rightSideAnim.start();
    }

    /**
     * Reverses the enter sequence: each side light returns from its current position to half the
     * message width and fades to 0, and the message shrinks from its current scaleX to 0 over 0 to
     * 150 ms. After that, both middle lights flash from 150 to 300 ms. Start values come from each
     * view's current state, so hiding in the middle of an animation continues from where the view
     * is.
     */
    private void startExitAnimation() {
        PropertyValuesHolder leftX = PropertyValuesHolder.ofFloat("X", leftSideLight.getX(), measuredWidth(messageView) / 2);
        PropertyValuesHolder leftA = PropertyValuesHolder.ofFloat("alpha", leftSideLight.getAlpha(), 0);
        PropertyValuesHolder leftS = PropertyValuesHolder.ofFloat("scaleY", leftSideLight.getScaleY(), 0.6f);
        leftSideLight.setPivotY(measuredHeight(leftSideLight) / 2);
        Animator leftSideAnim = ObjectAnimator.ofPropertyValuesHolder(leftSideLight, leftX, leftA, leftS);
        leftSideAnim.setInterpolator(new DecelerateInterpolator());
        leftSideAnim.setDuration(150);
        leftSideAnim.addListener(new ViewAnimatorListener(leftSideLight));
        leftSideAnim.start();

        PropertyValuesHolder rightX = PropertyValuesHolder.ofFloat("X", rightSideLight.getX(), measuredWidth(messageView) / 2);
        PropertyValuesHolder rightA = PropertyValuesHolder.ofFloat("alpha", rightSideLight.getAlpha(), 0);
        PropertyValuesHolder rightS = PropertyValuesHolder.ofFloat("scaleY", rightSideLight.getScaleY(), 0.6f);
        rightSideLight.setPivotY(measuredHeight(rightSideLight) / 2);
        Animator rightSideAnim = ObjectAnimator.ofPropertyValuesHolder(rightSideLight, rightX, rightA,
                rightS);
        rightSideAnim.setInterpolator(new DecelerateInterpolator());
        rightSideAnim.setDuration(150);
        rightSideAnim.addListener(new ViewAnimatorListener(rightSideLight));
        rightSideAnim.start();

        messageView.setPivotX(measuredWidth(messageView) / 2);
        messageView.setPivotY(measuredHeight(messageView) / 2);
        messageView.setTextColor(Color.TRANSPARENT);
        Animator messageScaleAni = ObjectAnimator.ofFloat(messageView, "scaleX", messageView.getScaleX(), 0.0f);
        messageScaleAni.setInterpolator(new DecelerateInterpolator());
        messageScaleAni.setDuration(150);
        messageScaleAni.addListener(new ViewAnimatorListener(messageView));
        messageScaleAni.start();
        // draw light
        Animator shortAnim = ObjectAnimator.ofFloat(shortLight, "alpha", 0.0f, 1.0f, 0.0f);
        shortAnim.setStartDelay(150);
        shortAnim.setDuration(150);
        shortAnim.addListener(new ViewAnimatorListener(shortLight));
        shortAnim.start();
        Animator longAnim = ObjectAnimator.ofFloat(longLight, "alpha", 0.0f, 1.0f, 0.0f);
        // Both lights flash together here, while in the enter sequence they are staggered.
        longAnim.setStartDelay(150);
        longAnim.setDuration(150);
        longAnim.addListener(new ViewAnimatorListener(longLight));
        // The long light is the only one carrying animListener; its end at 300 ms, as the last
        // exit animations finish, removes the view from the window.
        longAnim.addListener(animListener);
        longAnim.start();
    }

    public void show() {
        // Removes any copy that is still attached, so the same view is never added to the window
        // twice.
        removeFromWindow();
        windowManager.addView(this, windowParams);
        startEnterAnimation();
    }

    public void hide() {
        startExitAnimation();
    }

    public void setText(CharSequence sequence) {
        messageView.setText(sequence);
        // Measured again, so the pivots and side lights follow the new text's width.
        messageView.measure(0, 0);
    }

}
