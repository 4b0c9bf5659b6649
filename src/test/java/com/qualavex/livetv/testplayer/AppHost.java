package com.qualavex.livetv.testplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.AppServer;

/**
 * The device's part for tests: the app's data folder at the path its code names, and the
 * stand-in server as this JVM's HTTP proxy.
 */
public final class AppHost {
    private static AppServer server;

    private AppHost() {
    }

    /** Points /data/data/<package> at the data folder the host gave the app. */
    public static void linkDataDir() throws IOException {
        Path link = Paths.get("/data/data/com.qualavex.livetv.testplayer");
        Path target = Paths.get(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir);
        Files.createDirectories(link.getParent());
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, target);
        new File(target.toFile(), "files").mkdirs();
    }

    public static synchronized AppServer server() throws IOException {
        if (server == null) {
            String key = RuntimeEnvironment.getApplication().getString(R.string.response_key);
            server = new AppServer(AppServer.DATA, AppServer.ASSETS, key).startAsProxy();
        }
        return server;
    }

    /**
     * Starts the player as the launcher does, with the device at the given address, and waits
     * for the channel list.
     */
    public static TVPlayerActivity startPlayer(String address) throws Exception {
        linkDataDir();
        server();
        AppConfig.locationAddress = address;
        TVPlayerActivity activity = showWindow(Robolectric.buildActivity(TVPlayerActivity.class).setup().get());
        idleUntil(() -> activity.dataStore.getChannels().size() > 0);
        return activity;
    }

    /**
     * The device's window manager: the started activity's window is shown, so its view root
     * draws it and its view animations run (Robolectric never says so).
     */
    public static <T extends Activity> T showWindow(T activity) {
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        return activity;
    }

    /**
     * One press of a remote key, as the device's window delivers it: down and up to the activity,
     * and a D-pad key that nobody handled moves the focus (the window's focus navigation).
     */
    public static void press(Activity activity, int keyCode) {
        press(activity.getWindow(), keyCode);
    }

    /** The same for any window (an activity's or a dialog's): its callback gets the key. */
    public static void press(Window window, int keyCode) {
        boolean handled = window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = window.getDecorView().findFocus();
        if (!handled && direction != 0 && focused != null) {
            View next = focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
    }

    /**
     * OK on a card of the grid: RIGHT from the category's tab into the grid, RIGHT to the
     * column, OK, and the stream plays.
     */
    public static void playCard(TVPlayerActivity activity, String category, int column) throws InterruptedException {
        TVChannelPreviewView grid = TVPlayerActivity.channelPreviewView;
        grid.focusChild(grid.categoryNames.indexOf(category));
        idleUntil(() -> category.equals(grid.currentCategory));
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        for (int i = 0; i < column; i++) {
            press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        okPlays(activity);
    }

    /** OK on the grid's selected card, and the stream plays. */
    public static void okPlays(TVPlayerActivity activity) throws InterruptedException {
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        idleUntil(() -> {
            createSurfaces(activity.getWindow().getDecorView());
            return activity.mediaPlayer != null && activity.mediaPlayer.isPlaying();
        });
    }

    private static final Set<SurfaceView> created = new HashSet<>();

    /**
     * The device's compositor: every surface view that is attached (again) has its callbacks hear
     * that its surface is created.
     */
    public static void createSurfaces(View view) {
        created.removeIf(surface -> !surface.isAttachedToWindow());
        createAttachedSurfaces(view);
    }

    private static void createAttachedSurfaces(View view) {
        if (view instanceof SurfaceView && view.isAttachedToWindow()) {
            if (created.add((SurfaceView) view)) {
                ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceCreated(holder);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createAttachedSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Runs the main looper until the condition holds, for at most 20 s of real time. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
