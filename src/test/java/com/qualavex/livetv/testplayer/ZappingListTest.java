/*
 * Drives the running player through Robolectric: a channel is started from the preview grid, DPAD
 * and Back keys go in through AppHost.press, and the main looper is idled by hand so the zapping
 * list's show and hide timers and the media player's preparation run in fake time. The test checks
 * that Down opens the list and plays the next channel while Up goes back, that only the playing
 * row gets the amber text colour, that the list hides itself after idle time, and that Back closes
 * it while playback goes on.
 */
package com.qualavex.livetv.testplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.qualavex.livetv.testplayer.model.Channel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The zapping list over a playing channel (TVChannelBrowsingView on TVMenuListBase). */
@RunWith(RobolectricTestRunner.class)
public class ZappingListTest {

    /**
     * Robolectric holds main-looper tasks until the looper is idled, so every delayed post (list
     * hide timer, player preparation) only runs when a test calls this.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Only rows that have both a name and a non-empty number view are counted, so rows without a
     * channel number are left out of the colour check.
     */
    private static List<TextView> rowNames(TVChannelBrowsingView list) {
        List<TextView> names = new ArrayList<>();
        ListView rows = list.findViewById(R.id.tv_menu_listview);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.channel_name);
            TextView number = rows.getChildAt(i).findViewById(R.id.channel_number);
            if (name != null && number != null && number.getText().length() > 0) {
                names.add(name);
            }
        }
        return names;
    }

    @Test
    public void upDownOpenTheListAndPlayTheNextRowThenItHidesOrBackClosesIt() throws Exception {
        // Every source reports a one-hour duration (3600 * 1000 ms) and a 300 ms preparation
        // delay, so each idle(500) after a key press lets the new channel finish preparing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600 * 1000, 300));
        TVPlayerActivity activity = AppHost.startPlayer("上海市浦东新区");
        AppHost.playCard(activity, "综合频道", 0);
        TVChannelPreviewView grid = TVPlayerActivity.channelPreviewView;
        TVChannelBrowsingView list = activity.channelBrowsingView;
        List<Channel> channels = grid.channelsByCategory.get("综合频道");
        String playing = activity.currentChannel.name;
        // Card 0 was played, so the channel after it is at index 1; this needs at least two
        // channels in the category.
        String next = channels.get(channels.indexOf(activity.currentChannel) + 1).name;

        // One Down press both shows the list and switches playback to the next row straight away.
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        idle(500);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(next, activity.currentChannel.name);
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_UP);
        idle(500);
        assertEquals(playing, activity.currentChannel.name);
        // each row shows number and name; the playing one is marked
        List<TextView> names = rowNames(list);
        for (TextView name : names) {
            boolean playingRow = name.getText().toString().equals(playing);
            assertEquals(playingRow ? Color.rgb(253, 185, 19) : Color.WHITE, name.getCurrentTextColor());
        }
        // 500 ms have passed since the last key, so 2500 ms more with no key press is enough for
        // the list to hide on its own.
        idle(2500);
        assertEquals(View.GONE, list.getVisibility());

        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        idle(500);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Back hides the list within 400 ms and keeps the channel Down switched to, with the
        // player still playing.
        AppHost.press(activity, KeyEvent.KEYCODE_BACK);
        idle(400);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(next, activity.currentChannel.name);
        assertTrue(activity.mediaPlayer.isPlaying());
    }
}
