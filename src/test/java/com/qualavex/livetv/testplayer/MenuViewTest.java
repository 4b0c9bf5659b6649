package com.qualavex.livetv.testplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.qualavex.livetv.testplayer.menu.MenuItemBase;
import com.qualavex.livetv.testplayer.menu.MenuView;
import com.qualavex.livetv.testplayer.menu.TVChannelNaming;
import com.qualavex.livetv.testplayer.model.Channel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The menu and its rename leaf, as the README's example joins them. */
@RunWith(RobolectricTestRunner.class)
public class MenuViewTest {
    private Activity activity;
    private MenuView menu;
    private final List<Channel> channels = MenuExample.channels();
    private final List<MenuItemBase> chosen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        menu = MenuExample.showMenu(activity, channels, chosen);
        run(500);
    }

    /** Lets the menu's queue thread and the looper's animations run. */
    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** One key, after the 100 ms of real time that the menu leaves between two keys. */
    private void press(int keyCode) throws InterruptedException {
        Thread.sleep(110);
        AppHost.press(activity, keyCode);
        run(600);
    }

    private View focus() {
        return activity.getWindow().getDecorView().findFocus();
    }

    private MenuItemBase lastChosen() {
        return chosen.get(chosen.size() - 1);
    }

    @Test
    public void keysMoveTheFocusOpenCategoriesReportLeavesAndLeaveAtTheRoot() throws Exception {
        // Down moves the focus; an Up within 100 ms of a handled key is dropped (the key's time
        // is stamped now: handling the Down alone can take longer than 100 ms on a busy machine)
        Thread.sleep(110);
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        Field lastKeyTime = MenuView.class.getDeclaredField("lastKeyTime");
        lastKeyTime.setAccessible(true);
        lastKeyTime.setLong(menu, System.currentTimeMillis());
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_UP);
        run(600);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("直播电视 1.0", ((MenuExample.TextItem) lastChosen()).text);

        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertSame(channels.get(1), ((MenuExample.RenameItem) lastChosen()).channel);
        assertEquals(2, chosen.size());

        // Back in the rename panel goes up a level, and Back at the root leaves the menu
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, menu.getVisibility());
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void renameLeafSavesTypedOrCandidateNamesAndBackReverts() throws Exception {
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        TVChannelNaming panel = ((MenuExample.RenameItem) lastChosen()).panel;
        EditText edit = panel.findViewById(R.id.edit_text);
        assertSame(panel.findViewById(R.id.current), focus());

        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertSame(edit, focus());
        press(KeyEvent.KEYCODE_X);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("CCTV-1 综合x", channels.get(0).name);
        assertTrue(channels.get(0).renamed);

        press(KeyEvent.KEYCODE_DPAD_CENTER);
        press(KeyEvent.KEYCODE_Y);
        press(KeyEvent.KEYCODE_BACK);
        assertEquals("CCTV-1 综合x", edit.getText().toString());
        assertEquals("CCTV-1 综合x", channels.get(0).name);

        // blank: IME Done keeps the box open and the name
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        edit.setText("   ");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("", edit.getText().toString());
        assertSame(edit, focus());
        // more than 20 characters are cut, with the error for 3 s
        edit.setText("一二三四五六七八九十一二三四五六七八九十一二");
        assertEquals(20, edit.getText().length());
        TextView error = panel.findViewById(R.id.naming_error_text);
        assertEquals(View.VISIBLE, error.getVisibility());
        run(3100);
        assertEquals(View.GONE, error.getVisibility());
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("一二三四五六七八九十一二三四五六七八九十", channels.get(0).name);

        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertSame(panel.findViewById(R.id.candidate_1), focus());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("cctv1", channels.get(0).name);
    }

    @Test
    public void leftOnTheRenamePanelSlidesItOutAndGoesUpALevel() throws Exception {
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        TVChannelNaming panel = ((MenuExample.RenameItem) lastChosen()).panel;
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(View.GONE, panel.getVisibility());
        assertSame(menu, focus());
        // back at the root, where 频道改名 still has the focus
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(2, chosen.size());
        assertSame(channels.get(0), ((MenuExample.RenameItem) lastChosen()).channel);
    }
}
