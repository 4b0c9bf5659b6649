/*
 * Checks the HD part in the invite area: the HD tab and its list, the invite-code dialog whose
 * expiry the grid then shows, the HD player's channel panel, its recovery from a stream that fails
 * to open, and the daily trial that closes the player and keeps it closed. setUp fixes every
 * stream to prepare in 300 ms and last an hour. It also reloads the static
 * TVHDPlayerActivity.sessionId from the saved watch seconds. Each invite-area test sets its own
 * ANDROID_ID before startPlayer and waits on UserInfoManager's head info status, which arrives
 * asynchronously, before pressing keys.
 */
package com.qualavex.livetv.testplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import com.qualavex.livetv.testplayer.util.PrefManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The HD part: its list and tab, the invite code and, in the HD player, the daily trial. */
@RunWith(RobolectricTestRunner.class)
public class HdChannelsTest {
    /**
     * The Robolectric application, used here to set the device id, send broadcasts and read the
     * intents of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600 * 1000, 300));
        // what a new process reads: static state outlives a test, the preferences don't
        TVHDPlayerActivity.sessionId = PrefManager.getLastWatchSeconds(app);
    }

    /**
     * Runs every main-looper task that falls due within the given time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the HD player's looper time and its surfaces run until the condition holds (20 s at most). */
    private static void playUntil(TVHDPlayerActivity player, java.util.function.BooleanSupplier condition) throws Exception {
        // Each pass creates the window's surfaces so the player has one to draw on, then runs 100
        // ms of looper time. The 5 ms real sleep lets other threads progress. After 200 passes (20
        // s) the loop just stops, so callers check the condition themselves afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            AppHost.createSurfaces(player.getWindow().getDecorView());
            idle(100);
            Thread.sleep(5);
        }
    }

    /** A device of the invite area, with its own id so that the server's codes start unused. */
    private TVPlayerActivity startInBeijing(String deviceId) throws Exception {
        // Set before startPlayer so that the player sees this id from its first read.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        TVPlayerActivity activity = AppHost.startPlayer("北京市海淀区");
        // The status and the HD tab both appear asynchronously, so the wait covers both before any
        // key is pressed.
        AppHost.idleUntil(() -> "OK".equals(UserInfoManager.getInstance().getHeadInfo().status)
                && TVPlayerActivity.channelPreviewView.categoryNames.contains("高清频道"));
        return activity;
    }

    @Test
    public void hdListFillsTheHdTabWhoseOkOpensTheHdPlayerOnThatGroup() throws Exception {
        TVPlayerActivity activity = startInBeijing("hd-box-1");
        TVChannelPreviewView grid = TVPlayerActivity.channelPreviewView;
        // the trial is open: the HD tab is the one shown
        assertEquals("高清频道", grid.currentCategory);
        // The HD list has been loaded into the app's channel manager.
        assertTrue(TVPlayerApp.getInstance().getChannelManagerImpl().getChannels().size() > 0);

        // Robolectric records the started intent instead of launching it, so the test checks its
        // target and then builds the HD player from that intent.
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TVHDPlayerActivity.class.getName(), started.getComponent().getClassName());
        // the box's HOME key broadcast leaves the HD player
        TVHDPlayerActivity player = Robolectric.buildActivity(TVHDPlayerActivity.class, started).setup().get();
        // The box's home-key broadcast action. After 100 ms of looper time the player has
        // finished.
        app.sendBroadcast(new Intent("com.duokan.intent.action.HOME_KEY"));
        idle(100);
        assertTrue(player.isFinishing());
    }

    @Test
    public void menuOnTheHdTabTakesAnInviteCodeWhoseExpiryTheGridShows() throws Exception {
        TVPlayerActivity activity = startInBeijing("hd-box-2");
        TVChannelPreviewView grid = TVPlayerActivity.channelPreviewView;
        // With no active code, MENU on the HD tab opens the invite dialog.
        AppHost.press(activity, KeyEvent.KEYCODE_MENU);
        assertTrue(grid.inviteCodeDialog.isShowing());

        ((EditText) grid.inviteCodeDialog.findViewById(R.id.invite_code)).setText("NOSUCHCODE");
        grid.inviteCodeDialog.findViewById(R.id.level_right).performClick();
        AppHost.idleUntil(() -> "ERRNUM".equals(UserInfoManager.getInstance().getHeadInfo().status));
        idle(400);
        assertTrue(grid.inviteCodeDialog.isShowing());

        idle(4000);
        ((EditText) grid.inviteCodeDialog.findViewById(R.id.invite_code)).setText("VIP30DAYS");
        grid.inviteCodeDialog.findViewById(R.id.level_right).performClick();
        // A valid code sets expireDay, which is compared with currentTimeMillis and passed to
        // Date, so it holds epoch milliseconds. The check asks for more than 29 days ahead:
        // 29L*24*3600*1000 = 2,505,600,000 ms. The long literal keeps this above int's
        // 2,147,483,647.
        AppHost.idleUntil(() -> UserInfoManager.getInstance().getHeadInfo().expireDay > 0);
        idle(400);
        assertFalse(grid.inviteCodeDialog.isShowing());
        long expiry = UserInfoManager.getInstance().getHeadInfo().expireDay;
        assertTrue(expiry > System.currentTimeMillis() + 29L * 24 * 3600 * 1000);
        TextView vip = activity.findViewById(R.id.vip_end_date);
        // The grid's label is a fixed prefix followed by the expiry formatted with yyyy年MM月dd日 in
        // the default time zone.
        assertEquals("VIP有效期至:" + new SimpleDateFormat("yyyy年MM月dd日").format(new Date(expiry)), vip.getText().toString());
        // with an active code MENU no longer asks for one
        grid.inviteCodeDialog.dismiss();
        AppHost.press(activity, KeyEvent.KEYCODE_MENU);
        assertFalse(grid.inviteCodeDialog.isShowing());
    }

    @Test
    public void hdPlayerPanelPlaysAChannelAndTheDailyTrialEndsItAfterThirtyMinutes() throws Exception {
        TVPlayerActivity activity = startInBeijing("hd-box-3");
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(app).getNextStartedActivity();
        TVHDPlayerActivity player = Robolectric.buildActivity(TVHDPlayerActivity.class, started).setup().get();
        // the HD player covers the grid's window, which the device then no longer draws
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(false);
        // Waits up to 20 s for the first HD channel to start playing.
        playUntil(player, () -> player.mediaPlayer != null && player.mediaPlayer.isPlaying());
        // currentChannel is static on TVHDPlayerActivity, so it is read from the class and not
        // from the instance.
        String first = TVHDPlayerActivity.currentChannel.name;

        // the channel panel, shown on entry, hides after 6 s; OK brings it back, BACK hides it,
        // and in it DOWN and OK play the next channel
        idle(6500);
        assertEquals(View.INVISIBLE, player.channelListPanel.getVisibility());
        AppHost.press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, player.channelListPanel.getVisibility());
        AppHost.press(player, KeyEvent.KEYCODE_BACK);
        assertEquals(View.INVISIBLE, player.channelListPanel.getVisibility());
        assertFalse(player.isFinishing());
        AppHost.press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        AppHost.press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        AppHost.press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        // Waits until a different channel is current and playing, which proves that DOWN then OK
        // in the panel switched channels.
        playUntil(player, () -> !first.equals(TVHDPlayerActivity.currentChannel.name) && player.mediaPlayer.isPlaying());
        assertTrue(player.mediaPlayer.isPlaying());

        // each minute of HD without a code counts 60 s, saved for the rest of the day
        long watched = TVHDPlayerActivity.getSessionId();
        idle(60 * 1000);
        // 60 s of looper time adds exactly 60 to the count, and the same value is already saved to
        // preferences.
        assertEquals(watched + 60, TVHDPlayerActivity.getSessionId());
        assertEquals(watched + 60, PrefManager.getLastWatchSeconds(app));
        // Runs up to 31 more minutes and stops as soon as the player finishes. With the count
        // above 1800 s (30 minutes), finishing is expected.
        for (int minute = 0; minute < 31 && !player.isFinishing(); minute++) {
            idle(60 * 1000);
        }
        assertTrue(player.isFinishing());
        assertTrue(TVHDPlayerActivity.getSessionId() > 1800);
        // The limit dialog is the latest one shown, and its hint says the daily 30-minute trial is
        // used up.
        Dialog level = ShadowDialog.getLatestDialog();
        assertTrue(level.isShowing());
        assertEquals("高清频道每天可试看30分钟，今日试看时间已用完",
                ((TextView) level.findViewById(R.id.level_hint)).getText().toString());

        // back on the grid, OK on the HD tab no longer opens the HD player
        level.dismiss();
        // The grid's window is made visible again before its key handling is checked.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // OK now shows the grid's level dialog, and no activity is started.
        assertTrue(TVPlayerActivity.channelPreviewView.levelDialog.isShowing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anHdStreamThatWontOpenLeavesThePlayerForTheNextOne() throws Exception {
        TVPlayerActivity activity = startInBeijing("hd-box-4");
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        TVHDPlayerActivity player = Robolectric.buildActivity(TVHDPlayerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(false);
        playUntil(player, () -> player.mediaPlayer != null && player.mediaPlayer.isPlaying());

        // as on a device, the player throws on calls it can't take (after release)
        shadowOf(player.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // This address is registered to throw IOException when used as a data source. Playing it
        // and then a working address must still end with the working stream playing.
        String gone = "http://live.example/gone/index.m3u8";
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new IOException("unreachable"));
        player.playUrl(gone);
        player.playUrl("http://live.example/cctv1/index.m3u8");
        playUntil(player, () -> player.mediaPlayer != null && player.mediaPlayer.isPlaying());
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void aDeviceTheServerDoesNotKnowGetsTheNotOpenToastOnTheHdTab() throws Exception {
        // An empty device id makes the head info status LCERR.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        TVPlayerActivity activity = AppHost.startPlayer("北京市海淀区");
        AppHost.idleUntil(() -> "LCERR".equals(UserInfoManager.getInstance().getHeadInfo().status));
        TVChannelPreviewView grid = TVPlayerActivity.channelPreviewView;
        grid.focusChild(grid.categoryNames.indexOf("高清频道"));
        AppHost.idleUntil(() -> "高清频道".equals(grid.currentCategory));
        // RIGHT enters the HD cards, and CENTER on one shows the not-open toast without starting
        // any activity.
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        idle(400);
        assertTrue(windowTexts().contains("暂未开通，敬请期待"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** The texts of the app's toast windows (CustomToast adds its own windows). */
    private List<String> windowTexts() {
        // Walks every root view held by the shadow window manager, since CustomToast adds its own
        // windows there and not through Toast.
        List<String> texts = new ArrayList<>();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            collectTexts(view, texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Collects text from every TextView depth first, including hidden ones and empty texts.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
