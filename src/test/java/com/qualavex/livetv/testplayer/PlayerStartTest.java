/*
 * Exercises the player's start with a saved address: the loading view stays until the channel list
 * arrives, then the grid replaces it with its categories. It also checks that OK on a card plays
 * that card's stream full screen. A stream that never prepares gives way to its backup, and volume
 * keys set the player's own volume. ShadowMediaPlayer's media info provider decides, per data
 * source, whether and when preparation completes.
 */
package com.qualavex.livetv.testplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

/** The player starts, fetches its list, shows the grid, and plays a card full screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayerStartTest {

    @Test
    public void startShowsTheSpinnerThenTheGridOfTheList() throws Exception {
        AppHost.linkDataDir();
        AppHost.server();
        // A non-empty address is set before the activity starts, so the start takes the path of a
        // saved address.
        AppConfig.locationAddress = "北京市海淀区";
        TVPlayerActivity activity = Robolectric.buildActivity(TVPlayerActivity.class).setup().get();
        // shown at resume, when there was no channel yet
        assertNotNull(activity.launchLoadingView);

        // The loading view leaving its parent marks the moment the grid has replaced it.
        AppHost.idleUntil(() -> activity.launchLoadingView.getParent() == null);
        TVChannelPreviewView grid = TVPlayerActivity.channelPreviewView;
        // History and favourites come first, and 高清频道 is listed with this address.
        assertEquals(Arrays.asList("我的历史", "我的收藏", "高清频道", "综合频道", "新闻频道", "体育频道"), grid.categoryNames);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertNull(activity.launchLoadingView.getParent());
        // Eight channels are expected in the browsing view after this start.
        assertEquals(8, activity.channelBrowsingView.channels.size());
    }

    @Test
    public void okOnACardPlaysItsStreamFullScreen() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600 * 1000, 300));
        TVPlayerActivity activity = AppHost.startPlayer("上海市浦东新区");
        TVChannelPreviewView grid = TVPlayerActivity.channelPreviewView;
        // Focusing the category by its index starts an asynchronous switch, so the test waits
        // until currentCategory matches.
        grid.focusChild(grid.categoryNames.indexOf("综合频道"));
        AppHost.idleUntil(() -> "综合频道".equals(grid.currentCategory));
        // The first RIGHT enters the card row at index 0 and the second moves to index 1, the 湖南卫视
        // card.
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        AppHost.idleUntil(() -> grid.getSelectedIndex() == 1);
        AppHost.okPlays(activity);

        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals("湖南卫视", activity.currentChannel.name);
        assertEquals("http://live.example/hunan/index.m3u8", activity.currentUrl);
        // Full-screen playback leaves the grid INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, grid.getVisibility());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.mediaPlayer).getState());
    }

    @Test
    public void aStreamTooSlowToPrepareGivesWayToTheNextAndVolumeKeysSetThePlayersVolume() throws Exception {
        // the first stream never prepares
        DataSource stuck = DataSource.toDataSource("http://live.example/cctv1/index.m3u8");
        // A preparation delay of -1 means the shadow player never completes preparing that source;
        // every other source prepares after 300 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600 * 1000, source.equals(stuck) ? -1 : 300));
        TVPlayerActivity activity = AppHost.startPlayer("上海市浦东新区");
        TVChannelPreviewView grid = TVPlayerActivity.channelPreviewView;
        grid.focusChild(grid.categoryNames.indexOf("综合频道"));
        AppHost.idleUntil(() -> "综合频道".equals(grid.currentCategory));
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // Each round also creates the window's surfaces, and the wait ends once the activity holds
        // a MediaPlayer.
        AppHost.idleUntil(() -> {
            AppHost.createSurfaces(activity.getWindow().getDecorView());
            return activity.mediaPlayer != null;
        });
        assertEquals("http://live.example/cctv1/index.m3u8", activity.currentUrl);
        // At most 100 rounds of 100 ms of looper time, about 10 s, each with a short real sleep so
        // other threads can run.
        for (int i = 0; i < 100 && !activity.mediaPlayer.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            AppHost.createSurfaces(activity.getWindow().getDecorView());
            Thread.sleep(5);
        }
        // The stuck first URL was replaced by its cctv1-backup URL.
        assertEquals(DataSource.toDataSource("http://live.example/cctv1-backup/index.m3u8"),
                shadowOf(activity.mediaPlayer).getDataSource());
        assertTrue(activity.mediaPlayer.isPlaying());

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        AppHost.press(activity, KeyEvent.KEYCODE_VOLUME_UP);
        // One step up from volume 5 gives 6, so the expected player volume is 6 over the stream
        // maximum; with a maximum of 15 that is 0.4.
        float expected = 6f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(expected, shadowOf(activity.mediaPlayer).getLeftVolume(), 0.001f);
    }
}
