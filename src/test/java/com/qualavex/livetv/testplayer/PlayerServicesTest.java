/*
 * Exercises what reaches the player from outside it under Robolectric: the version check and its
 * update dialog, the boot, source-event and recover broadcasts, the channel service, and the
 * screenshot content provider. Each test first prepares the data directory and the local server
 * through AppHost, or starts a player with a saved address. It then advances the main looper, with
 * a fixed span or with AppHost.idleUntil, until an asynchronous result is visible. Static state
 * such as TVChannelService.channels, AppConfig.channelsUrl and the player's cached bitmap is set,
 * cleared or restored where a leftover value would change a later check.
 */
package com.qualavex.livetv.testplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.qualavex.livetv.testplayer.service.TVChannelService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** What reaches the player from outside: the update check, the broadcasts, the service, the provider. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServicesTest {

    /**
     * Moves the main looper's clock forward by ms and runs the tasks that fall due. Unlike
     * AppHost.idleUntil, it stops after that fixed span whether or not the awaited work has
     * finished.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * With the default installed version, the server's reported 1.1.0 counts as newer, so a dialog
     * opens whose title carries that version.
     */
    @Test
    public void newerVersionShowsTheUpdateDialogAndConfirmDownloadsIt() throws Exception {
        TVPlayerActivity activity = AppHost.startPlayer("广州市天河区");
        AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1.0", shadowOf(dialog).getTitle().toString());

        // Confirming downloads the package and ends with an ACTION_VIEW intent. Its data path
        // names the saved file, and a non-empty file shows that the bytes were written.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(install.getData().getPath());
        assertTrue(apk.length() > 0);
    }

    /**
     * Covers three outcomes of the comparison: equal versions open no dialog, a lower installed
     * version opens one, and the negative button closes it without opening another.
     */
    @Test
    public void anEqualVersionShowsNoDialogAndSkipDismissesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The installed versionName is set through the shadow package manager, so the check
        // compares 1.1.0 with the server's 1.1.0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
        TVPlayerActivity activity = AppHost.startPlayer("广州市天河区");
        // A fixed second of looper time is used instead of idleUntil, because the expected result
        // is that nothing appears.
        idle(1000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.9";
        // A fresh UpdateManager runs the check again against the now lower installed version,
        // 1.0.9.
        new UpdateManager(activity).start();
        AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(500);
        assertFalse(dialog.isShowing());
        // The latest dialog is still the dismissed one, so skipping did not open another.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // parts compare as numbers: 1.10.0 is newer than 1.9.0
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9.0";
        // Feeding the listener a JSON response skips the network. Compared as strings, "1.10.0"
        // would sort below "1.9.0"; part by part, 10 > 9, so a dialog is expected.
        new UpdateResponseListener(new UpdateManager(activity)).handleResponse(new JSONObject().put("version", "1.10.0"));
        // The wait is for a dialog other than the dismissed one, since that one stays the latest
        // until a new one opens.
        AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertEquals("发现新版本 1.10.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void broadcastsStartThePlayerSwitchItsSourceAndClearHdmiCec() throws Exception {
        AppHost.linkDataDir();
        AppHost.server();
        Application app = RuntimeEnvironment.getApplication();
        // After BOOT_COMPLETED, the started activity is checked to be TVPlayerActivity.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle(100);
        assertEquals(TVPlayerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ActivityController<TVPlayerActivity> player = Robolectric.buildActivity(TVPlayerActivity.class).setup();
        // Source event 13 with desttype 0 starts nothing; the same event with desttype 2 starts a
        // relaunch intent whose "input" extra is 2.
        app.sendBroadcast(new Intent("com.qualavex.livetv.sourceevent").putExtra("event", 13).putExtra("desttype", 0));
        idle(100);
        assertNull(shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(new Intent("com.qualavex.livetv.sourceevent").putExtra("event", 13).putExtra("desttype", 2));
        idle(100);
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(2, relaunch.getIntExtra("input", -1));
        // The relaunch intent goes to the running player, which then reports port 2 and shows the
        // toast "HDMI1".
        player.newIntent(relaunch);
        idle(100);
        assertEquals(2, player.get().getPortNumber());
        assertEquals("HDMI1", ShadowToast.getTextOfLatestToast());

        // commit() writes the flag synchronously, so it is stored before the recover broadcast is
        // handled.
        TVPlayerApp.getInstance().getPreferences().edit().putBoolean("hdmi_cec", true).commit();
        app.sendBroadcast(new Intent("com.qualavex.livetv.recover"));
        idle(100);
        // The read's default is true, so a false result shows the value was written as false, not
        // merely removed.
        assertFalse(TVPlayerApp.getInstance().getPreferences().getBoolean("hdmi_cec", true));
    }

    @Test
    public void startedServiceSavesEachChannelsLogo() throws Exception {
        AppHost.linkDataDir();
        AppHost.server();
        // startCommand(0, 1) passes flags 0 and start id 1. The service fetches the list and
        // writes one logo file per channel into AppConfig.picDir.
        Robolectric.buildService(TVChannelService.class).create().startCommand(0, 1);
        File logo = new File(AppConfig.picDir, "cctv1.jpg");
        // The test waits for two logos, because logos are written asynchronously and one present
        // file does not prove the others are.
        AppHost.idleUntil(() -> logo.length() > 0 && new File(AppConfig.picDir, "hunan.jpg").length() > 0);
        assertTrue(logo.length() > 0);
        assertEquals(9, TVChannelService.channels.size());
    }

    @Test
    public void aServiceWhoseListFetchFailedLeavesItToBeFetchedByTheNextOne() throws Exception {
        AppHost.linkDataDir();
        AppHost.server();
        String channelsUrl = AppConfig.channelsUrl;
        // A path the server does not serve makes the list fetch fail. The field is cleared so the
        // wait below can tell when the failing service has set it again.
        AppConfig.channelsUrl = AppConfig.apiHost + "/api/v1/gone";
        TVChannelService.channels = null;
        ServiceController<TVChannelService> failed =
                Robolectric.buildService(TVChannelService.class).create().startCommand(0, 1);
        // Even a failed fetch leaves channels non-null, so this wait marks the end of the failure.
        AppHost.idleUntil(() -> TVChannelService.channels != null);
        // The failed service is destroyed before the real URL is restored, so only the next
        // service fetches with that URL.
        failed.destroy();
        AppConfig.channelsUrl = channelsUrl;

        // A second service must still fetch the full 9-channel list, which shows the failure left
        // nothing that stops a later fetch.
        Robolectric.buildService(TVChannelService.class).create().startCommand(0, 1);
        AppHost.idleUntil(() -> TVChannelService.channels.size() == 9);
        assertEquals(9, TVChannelService.channels.size());
    }

    @Test
    public void providerHandsOutTheSweepsScreenshotUntilDeleted() throws Exception {
        // Every source reports an hour's duration and prepares after 300 ms, so the played card
        // starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600 * 1000, 300));
        TVPlayerActivity activity = AppHost.startPlayer("广州市天河区");
        // the server has no snapshot of the news channels, so their cards never get a preview
        AppHost.playCard(activity, "新闻频道", 2);
        Uri uri = Uri.parse("content://com.qualavex.livetv.testplayer.dataprovider/screenshot");
        TVPlayerActivity.clearCachedBitmap(); // static: an earlier test's player may have kept one
        // Before any sweep has run, the provider returns no cursor.
        assertNull(activity.getContentResolver().query(uri, new String[] {"png"}, null, null, null));

        AppHost.press(activity, KeyEvent.KEYCODE_BACK);
        // 200 ms passes the 120 ms delay after which the sweep starts once BACK has brought the
        // grid back.
        idle(200); // the sweep starts 120 ms after the grid shows
        AppHost.idleUntil(() -> TVPlayerActivity.getCachedBitmap() != null);
        Cursor cursor = activity.getContentResolver().query(uri, new String[] {"png"}, null, null, null);
        assertNotNull(cursor);
        assertTrue(cursor.moveToFirst());
        byte[] png = cursor.getBlob(0);
        // The first four bytes must be the standard PNG signature.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));

        // Deleting the URI drops the cached screenshot, so the next query again returns no cursor.
        activity.getContentResolver().delete(uri, null, null);
        assertNull(activity.getContentResolver().query(uri, new String[] {"png"}, null, null, null));
    }
}
