/*
 * Exercises the Recent/Favourites strip shown over a playing channel. play() starts the player
 * with a saved address and plays a grid card; MENU then opens the strip, and fixed idle spans let
 * its animations and key handling finish. The tests check how the strip opens and closes, and that
 * it registers one channel-change receiver. They also cover the "+" card adding the playing
 * channel, OK on a Recent card tuning it, and a row whose stored focus lies past the end of a
 * shorter list.
 */
package com.qualavex.livetv.testplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.qualavex.livetv.testplayer.linerview.ChannelItemView;
import com.qualavex.livetv.testplayer.linerview.ChannelPage;
import com.qualavex.livetv.testplayer.linerview.FavoriteAddChannel;
import com.qualavex.livetv.testplayer.linerview.LinearLayoutFoldExpand;
import com.qualavex.livetv.testplayer.model.Channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Recent/Favourites strip over a playing channel (linerview/TVChannelLinerView). */
@RunWith(RobolectricTestRunner.class)
public class StripTest {

    /**
     * Advances the main looper by a fixed span of its clock, long enough for the strip's show and
     * hide steps.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Every source prepares after 300 ms, so the chosen card actually plays before the strip is
     * opened.
     */
    private static TVPlayerActivity play(String category, int column) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600 * 1000, 300));
        TVPlayerActivity activity = AppHost.startPlayer("广州市天河区");
        AppHost.playCard(activity, category, column);
        return activity;
    }

    /**
     * Opens and closes the strip with BACK and MENU. It then checks that the temporary "+" card
     * never reaches the favourites the grid shows.
     */
    @Test
    public void menuOpensTheStripAndBackOrMenuClosesItLeavingNoPlusCardInTheFavourites() throws Exception {
        TVPlayerActivity activity = play("综合频道", 0);
        AppHost.press(activity, KeyEvent.KEYCODE_MENU);
        idle(2000);
        assertEquals(View.VISIBLE, activity.channelLinerView.getVisibility());
        AppHost.press(activity, KeyEvent.KEYCODE_BACK);
        idle(2000);
        assertEquals(View.GONE, activity.channelLinerView.getVisibility());
        AppHost.press(activity, KeyEvent.KEYCODE_MENU);
        idle(2000);
        // opened twice, the strip still listens for channel changes once
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver.getClass().getName().endsWith("linerview.ChannelChangeReceiver")).count());
        AppHost.press(activity, KeyEvent.KEYCODE_MENU);
        idle(2000);
        assertEquals(View.GONE, activity.channelLinerView.getVisibility());

        // the grid's 我的收藏 stays empty, and MENU there favours the card's channel alone
        AppHost.press(activity, KeyEvent.KEYCODE_BACK);
        idle(800);
        TVChannelPreviewView grid = TVPlayerActivity.channelPreviewView;
        assertTrue(grid.channelsByCategory.get("我的收藏").isEmpty());
        assertEquals("综合频道", grid.currentCategory);
        AppHost.press(activity, KeyEvent.KEYCODE_MENU);
        // One entry, the channel of the card in column 0, shows that MENU on the grid stores the
        // channel alone and no "+" entry.
        assertEquals(1, activity.dataStore.getFavoriteList().size());
        assertEquals("CCTV-1 综合", activity.dataStore.getFavoriteList().get(0).name);
    }

    @Test
    public void plusCardAddsThePlayingChannelAndOkOnARecentCardTunesIt() throws Exception {
        TVPlayerActivity activity = play("综合频道", 0);
        // The waits before leaving each channel let it enter the history, so both played channels
        // are listed there.
        idle(3500);
        AppHost.press(activity, KeyEvent.KEYCODE_BACK);
        AppHost.playCard(activity, "综合频道", 1);
        idle(3500);
        assertEquals("湖南卫视", activity.currentChannel.name);
        assertEquals(2, activity.dataStore.getHistoryList().size());

        // DOWN moves to the Favourites row, whose only card is "+": OK adds the playing channel
        AppHost.press(activity, KeyEvent.KEYCODE_MENU);
        idle(2000);
        // DOWN moves to the Favourites row, whose only card is "+".
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        idle(1000);
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        idle(1000);
        assertEquals("湖南卫视", activity.dataStore.getFavoriteList().get(0).name);
        // While the strip is open, the list holds the added channel and, after it, the
        // FavoriteAddChannel entry for "+".
        assertTrue(activity.dataStore.getFavoriteList().get(1) instanceof FavoriteAddChannel);

        // UP goes back to Recent, where the other channel lies beside the playing one
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_UP);
        idle(1000);
        // The playing 湖南卫视 leads the Recent row, so one step right reaches CCTV-1 综合.
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        idle(1000);
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        idle(2000);
        assertEquals("CCTV-1 综合", activity.currentChannel.name);
        assertEquals(View.GONE, activity.channelLinerView.getVisibility());
        // Tuning closes the strip, and the "+" entry is gone again, leaving only the added
        // channel.
        assertEquals(1, activity.dataStore.getFavoriteList().size());
    }

    @Test
    public void aRowKeptPastItsSecondCardShowsAShorterListFromThere() throws Exception {
        TVPlayerActivity activity = play("综合频道", 0);
        AppHost.press(activity, KeyEvent.KEYCODE_MENU);
        idle(2000);
        LinearLayoutFoldExpand row = activity.channelLinerView.findViewById(R.id.channel_list_front1);
        List<Channel> channels = TVPlayerApp.getInstance().channelManager.getChannels();
        ChannelPage page = new ChannelPage(channels.subList(0, 1), TVPlayerApp.getInstance().channelManager.getSource());
        // Focus index 2 lies past the end of a one-channel page.
        page.setFocus(2, 0); // left at the third card of a longer list; now the list has one
        row.setData(page);

        List<String> shown = new ArrayList<>();
        // Only visible children count, because the row may keep views for cards that the page no
        // longer has.
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.add(((ChannelItemView) row.getChildAt(i)).getChannel().name);
            }
        }
        assertEquals(Arrays.asList(channels.get(0).name), shown);
    }
}
