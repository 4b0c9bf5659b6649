/*
 * Animates two category labels inside a frame layout: one highlights the chosen label, the other
 * resets both and slides the whole layout in from the left. onFinishInflate finds the labels for
 * slots 1 and 2 and reads the offset and font sizes from dimension resources into static fields
 * that every instance shares. selectCategory then animates each label's alpha, Y and text size
 * toward the chosen index. showWithAnimation snaps both labels to their resting places at the
 * unselected size, then starts the slide with a CategorySelectListener holding the index and
 * callback. Both methods read categoryViews[1] and [2], so inflation must have finished first.
 */
package com.qualavex.livetv.testplayer.linerview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualavex.livetv.testplayer.R;

public class FixedCategory extends FrameLayout {
    // 1 = Recent, 2 = Fav
    TextView[] categoryViews = new TextView[3];
    boolean isActive = true;
    /**
     * Pixel gap added to the Y of each label that comes after the selected one. onFinishInflate
     * replaces it from the LargeOffsetY dimension, and because it is static the last value read is
     * shared by all instances.
     */
    private static float largeOffsetY = 410.0f;
    /**
     * Y values that showWithAnimation snaps labels 1 and 2 to before the slide; entry 0 is never
     * read.
     */
    private static float[] restingYPositions = {
            100.0f,
            200.0f,
            300.0f
    };
    private static float selectedTextSize;
    private static float unselectedTextSize;

    public FixedCategory(Context context) {
        super(context);
    }

    public FixedCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final int moveDuration = 350;

    Animator[] upAnimators = new Animator[3];
    Animator[] downAnimators = new Animator[3];
    float[] targetYPositions = new float[3];

    /**
     * Labels at or before index stack from the top in 80 px steps, and later ones sit below
     * largeOffsetY. With index 1, label 1 goes to 80 and label 2 to largeOffsetY + 80; with index
     * 2 they go to 80 and 160.
     */
    public void selectCategory(int index) {
        float[] positionYs = new float[3];
        for (int i = 0; i < 3; i++) {
            if (i <= index) {
                positionYs[i] = i * 80.0f;
            } else {
                positionYs[i] = largeOffsetY + (i - 1) * 80.0f;
            }
        }
        // Starts at 1 because slot 0 never holds a view.
        for (int i=1; i<3;i++) {
            AnimatorSet animatorSet = new AnimatorSet();
            ValueAnimator textAlpha;
            ValueAnimator translateY;
            ValueAnimator textSizeAnim;
            if (i==index) {
                // Built with no target; setTarget on the set attaches each animator to the label.
                // The start size is the label's current pixel size divided by scaledDensity, so it
                // is in the same sp unit as the end size.
                textAlpha = ObjectAnimator.ofFloat(null, "Alpha", categoryViews[i].getAlpha(), 1.0f);
                textSizeAnim = ObjectAnimator.ofFloat(null, "TextSize", categoryViews[i].getTextSize() / getResources().getDisplayMetrics().scaledDensity, selectedTextSize);
            } else  {
                textAlpha = ObjectAnimator.ofFloat(null, "Alpha", categoryViews[i].getAlpha(), 0.6f);
                textSizeAnim = ObjectAnimator.ofFloat(null, "TextSize", categoryViews[i].getTextSize() / getResources().getDisplayMetrics().scaledDensity, unselectedTextSize);
            }
            textAlpha.setDuration(200);
            textAlpha.setInterpolator(new DecelerateInterpolator());

            textSizeAnim.setDuration(200);
            textSizeAnim.setInterpolator(new DecelerateInterpolator());

            translateY = ObjectAnimator.ofFloat(null, "Y", categoryViews[i].getY(), positionYs[i]);
            translateY.setDuration(moveDuration);
            translateY.setInterpolator(new DecelerateInterpolator());

            // Alpha and size run for 200 ms while Y runs for moveDuration (350 ms), all starting
            // together.
            animatorSet.play(textAlpha).with(translateY).with(textSizeAnim);
            animatorSet.setTarget(categoryViews[i]);
            animatorSet.start();
        }
    }

    public void showWithAnimation(int index, CompletionCallback cb) {

        // Resets alpha and Y at once, with no animation, so the slide always starts from the same
        // layout.
        categoryViews[1].setAlpha(0.6f);
        categoryViews[1].setY(restingYPositions[1]);
        categoryViews[2].setAlpha(0.6f);
        categoryViews[2].setY(restingYPositions[2]);

        for (int i=1;i<3; i++) {
            // A 1 ms animator from unselectedTextSize to the same value sets each label's size
            // through the TextSize property, in sp.
            ValueAnimator textSize = ObjectAnimator.ofFloat(null, "TextSize", unselectedTextSize, unselectedTextSize);
            textSize.setDuration(1);
            textSize.setTarget(categoryViews[i]);

            textSize.start();
        }

        // The layout moves from 200 px left of its place to 0 over 300 ms, and the listener is
        // given index and cb.
        float slideWidth = -200.0f;
        TranslateAnimation translateAnimation = new TranslateAnimation(slideWidth, 0, 0, 0);
        translateAnimation.setAnimationListener(new CategorySelectListener(this, index, cb));
        translateAnimation.setDuration(300);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        startAnimation(translateAnimation);
    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Read in pixels; selectCategory uses it to place labels that come after the selected one.
        largeOffsetY = getContext().getResources().getDimension(R.dimen.LargeOffsetY);

        categoryViews[1] = (TextView) findViewById(R.id.cat_recent);
        categoryViews[2] = (TextView) findViewById(R.id.cat_fav);

        // In sp, as the TextSize property's setter takes them, like the animators' start sizes.
        selectedTextSize = getContext().getResources().getDimension(R.dimen.normal_cat_font_size)
                / getResources().getDisplayMetrics().scaledDensity;
        // Keeps the unselected size at two thirds of the selected one.
        unselectedTextSize = (float) (selectedTextSize / 1.5);

    }
}
