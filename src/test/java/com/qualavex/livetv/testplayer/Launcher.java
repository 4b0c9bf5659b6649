package com.qualavex.livetv.testplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command's host part (not a test; the test command leaves it out): runs the player
 * under Robolectric with the stand-in server as its network, sends the remote keys of -Dkeys
 * (e.g. DPAD_DOWN,DPAD_CENTER,BACK), and after each key prints the visible texts and writes a PNG
 * of the screen into target/screens/. -Dlocation.city and -Dlocation.address are the location
 * stand-in's fix.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        AppHost.linkDataDir();
        AppHost.server();
        // the device's part: every stream prepares in 300 ms and plays for an hour
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600 * 1000, 300));
        // a TV box: remote keys, no touch screen
        android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(false);
        TVPlayerActivity activity = AppHost.showWindow(Robolectric.buildActivity(TVPlayerActivity.class).setup().get());
        File screens = new File("target/screens");
        screens.mkdirs();
        settle(activity, 3000);
        show(activity, "start", new File(screens, "0-start.png"));
        String[] keys = System.getProperty("keys", "").split(",");
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].isEmpty()) {
                continue;
            }
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + keys[i].trim());
            AppHost.press(activity, code);
            settle(activity, 1500);
            show(activity, keys[i].trim(), new File(screens, (i + 1) + "-" + keys[i].trim() + ".png"));
        }
    }

    /** Lets the main looper, the network and the timers run for a while of real and looper time. */
    static void settle(Activity activity, long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            AppHost.createSurfaces(activity.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    static void show(Activity activity, String step, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        View focus = root.findFocus();
        System.out.println("== " + step + ": " + texts + " focus=" + (focus instanceof TextView
                ? ((TextView) focus).getText() : focus == null ? null : focus.getClass().getSimpleName())
);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
