package com.qualavex.livetv.testplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** The Recent/Favourites strip over a playing channel (linerview/TVChannelLinerView). */
@RunWith(RobolectricTestRunner.class)
public class StripTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static TVPlayerActivity play(String category, int column) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600 * 1000, 300));
        TVPlayerActivity activity = AppHost.startPlayer("广州市天河区");
        TVChannelPreviewView grid = TVPlayerActivity.channelPreviewView;
        grid.focusChild(grid.categoryNames.indexOf(category));
        AppHost.idleUntil(() -> category.equals(grid.currentCategory));
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        for (int i = 0; i < column; i++) {
            AppHost.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        AppHost.idleUntil(() -> {
            AppHost.createSurfaces(activity.getWindow().getDecorView());
            return activity.mediaPlayer != null && activity.mediaPlayer.isPlaying();
        });
        return activity;
    }

    @Test
    public void menuOpensTheStripAndBackClosesIt() throws Exception {
        TVPlayerActivity activity = play("综合频道", 0);
        AppHost.press(activity, KeyEvent.KEYCODE_MENU);
        idle(2000);
        assertEquals(View.VISIBLE, activity.channelLinerView.getVisibility());
        AppHost.press(activity, KeyEvent.KEYCODE_BACK);
        idle(2000);
        assertEquals(View.GONE, activity.channelLinerView.getVisibility());
    }
}
