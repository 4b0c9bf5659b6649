package com.qualavex.livetv.testplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavex.livetv.testplayer.widget.ToastView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The start command's host part (not a test; the test command leaves it out): runs the player
 * under Robolectric with the stand-in server as its network, sends the remote keys of -Dkeys
 * (e.g. DPAD_DOWN,DPAD_CENTER,BACK) to the window in front, and after each key prints the texts of
 * each shown window and writes a PNG of the front activity into target/screens/. Activities that
 * the app starts come to the front as on the device. -Dlocation.city and -Dlocation.address are the
 * location stand-in's fix.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** The activities of this app on screen, the front one first, as the device stacks them. */
    private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
    private int toasts;

    @Test
    public void run() throws Exception {
        AppHost.linkDataDir();
        AppHost.server();
        // the device's part: every stream prepares in 300 ms and plays for an hour
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600 * 1000, 300));
        // and its display draws a frame as its time comes, not one after another at once (a
        // running animation, such as a marquee, would then hurry the clock along)
        ShadowChoreographer.setPaused(true);
        // a TV box: remote keys, no touch screen, and its device id
        android.app.ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(false);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "tv-box-1");
        bringUp(Robolectric.buildActivity(TVPlayerActivity.class));
        File screens = new File("target/screens");
        screens.mkdirs();
        settle(front(), 3000);
        showWindows("start", new File(screens, "0-start.png"));
        String[] keys = System.getProperty("keys", "").split(",");
        for (int i = 0; i < keys.length && !activities.isEmpty(); i++) {
            if (keys[i].isEmpty()) {
                continue;
            }
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + keys[i].trim());
            Dialog dialog = frontDialog();
            AppHost.press(dialog != null ? dialog.getWindow() : front().getWindow(), code);
            settle(front(), 1500);
            if (followActivities()) {
                showWindows(keys[i].trim(), new File(screens, (i + 1) + "-" + keys[i].trim() + ".png"));
            }
        }
    }

    /** Sets the activity up in front; its window is shown once its first frame is drawn. */
    private void bringUp(ActivityController<? extends Activity> controller) {
        activities.push(controller.setup());
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        AppHost.showWindow(front());
    }

    private Activity front() {
        return activities.peek().get();
    }

    /** The dialog shown last that still shows over the front activity, or null. */
    private Dialog frontDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (showsOverFront(dialog)) {
                return dialog;
            }
        }
        return null;
    }

    private boolean showsOverFront(Dialog dialog) {
        return dialog.isShowing() && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == front());
    }

    /**
     * The device's activity and window managers: an activity of this app that the app started
     * comes to the front over the one it covers, a finished one leaves and uncovers the one under
     * it; an intent for another app is printed. False once no activity is left.
     */
    private boolean followActivities() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
                System.out.println("== intent for another app: " + intent);
                continue;
            }
            ActivityController<? extends Activity> under = activities.peek();
            under.pause();
            bringUp(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent));
            under.stop();
            under.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(false);
            System.out.println("== started " + front().getClass().getSimpleName());
            settle(front(), 1500);
        }
        while (front().isFinishing()) {
            ActivityController<? extends Activity> finished = activities.pop();
            System.out.println("== finished " + finished.get().getClass().getSimpleName());
            finished.pause();
            if (activities.isEmpty()) {
                return false;
            }
            activities.peek().restart().resume();
            AppHost.showWindow(front());
            finished.stop().destroy();
            settle(front(), 1500);
        }
        return true;
    }

    /** One line per shown window: the front activity's, each showing dialog's, each toast's. */
    private void showWindows(String step, File png) throws Exception {
        show(front(), step, png);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (showsOverFront(dialog)) {
                System.out.println("   " + dialog.getClass().getSimpleName() + ": " + window(dialog.getWindow().getDecorView()));
            }
        }
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View window : windows.getViews()) {
            if (window instanceof ToastView && !texts(window).isEmpty()) {
                System.out.println("   toast: " + texts(window));
            }
        }
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            System.out.println("   toast: [" + ShadowToast.getTextOfLatestToast() + "]");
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
        System.out.println("== " + step + ": " + window(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A window's texts and its focused view. */
    private static String window(View root) {
        View focus = root.findFocus();
        return texts(root) + " focus=" + (focus instanceof TextView
                ? ((TextView) focus).getText() : focus == null ? null : focus.getClass().getSimpleName());
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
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
