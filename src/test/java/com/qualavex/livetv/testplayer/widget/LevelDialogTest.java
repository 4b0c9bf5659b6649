/*
 * Shows a LevelDialog with only a right button listener and a hint formatted with 30 minutes. It
 * checks that the hint text is set, that the left button is hidden when its listener is null, and
 * that a click on the right button reaches its listener.
 */
package com.qualavex.livetv.testplayer.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualavex.livetv.testplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LevelDialogTest {

    @Test
    public void showsTheHintAndHidesTheButtonWithoutListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LevelDialog dialog = new LevelDialog(activity, R.style.level_dialog);
        boolean[] closed = {false};
        // A null left listener is what makes the left button GONE.
        dialog.setButtonListeners(null, v -> closed[0] = true);
        dialog.setHint(String.format(activity.getString(R.string.level_dialog_hint_text), 30));
        dialog.show();

        assertEquals("高清频道每天可试看30分钟，今日试看时间已用完",
                ((TextView) dialog.findViewById(R.id.level_hint)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.level_left).getVisibility());
        Button right = dialog.findViewById(R.id.level_right);
        // performClick returns true only when a click listener is set, so this proves the right
        // listener was attached.
        assertTrue(right.performClick());
        assertTrue(closed[0]);
        assertFalse(dialog.findViewById(R.id.level_left).isShown());
    }
}
