/*
 * Shows CustomToast, InviteCodeDialog and BlurDialog on a plain activity and advances the main
 * looper by hand. Toasts are read off Robolectric's window manager, counting only ToastViews whose
 * message is visible. Toasts queue in CustomToast's static state, so setUp resets it before each
 * test. The invite dialog is driven by posting HDChannelHeadInfo under id 3, as its request would,
 * and each status must give its own toast and close the dialog only on OK.
 */
package com.qualavex.livetv.testplayer.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavex.livetv.testplayer.R;
import com.qualavex.livetv.testplayer.model.HDChannelHeadInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import event.dispatch.core.EventDispatcher;

@RunWith(RobolectricTestRunner.class)
public class DialogsAndToastTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // the toast queue is static: toasts of an earlier test's app may still wait in it
        CustomToast.showing = false;
        // pending is private, so reflection is the only way to empty it.
        java.lang.reflect.Field pending = CustomToast.class.getDeclaredField("pending");
        pending.setAccessible(true);
        ((java.util.List<?>) pending.get(null)).clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The texts of the toasts on screen, whose message has been brought in. */
    private static List<String> toasts() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(wm);
        List<String> texts = new ArrayList<>();
        for (View view : windows.getViews()) {
            // A ToastView whose message view is not visible yet is not counted.
            if (view instanceof ToastView && ((ToastView) view).messageView.getVisibility() == View.VISIBLE) {
                texts.add(((ToastView) view).messageView.getText().toString());
            }
        }
        return texts;
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void toastsShowOneAtATimeForTheirDuration() {
        // Both are queued at once; the long toast is alone on screen at 400 and 4400 ms, the short
        // one has replaced it by 5400 ms, and nothing is left at 8900 ms.
        CustomToast.makeText(activity, "第一条", Toast.LENGTH_LONG).show();
        CustomToast.makeText(activity, "第二条", Toast.LENGTH_SHORT).show();
        advance(400);
        assertEquals(List.of("第一条"), toasts());
        advance(4000);
        assertEquals(List.of("第一条"), toasts());
        advance(1000);
        assertEquals(List.of("第二条"), toasts());
        advance(3500);
        assertTrue(toasts().isEmpty());
    }

    @Test
    public void inviteCodeDialogAsksForACodeAndAnswersEachStatus() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "box-7");
        InviteCodeDialog dialog = new InviteCodeDialog(activity, R.style.level_dialog);
        dialog.show();
        // The dialog shows this device's ANDROID_ID as set just above.
        assertEquals("设备Id：box-7", ((TextView) dialog.findViewById(R.id.mac_address)).getText().toString());

        // Pressing confirm with nothing typed gives the enter-a-code prompt toast instead of
        // sending.
        dialog.findViewById(R.id.level_right).performClick();
        advance(400);
        assertEquals(List.of("请输入序列号"), toasts());

        String[][] answers = {{"ERRNUM", "序列号无效"}, {"REUSED", "序列号失效"}, {"LCERR", "未知错误，请稍后重试"},
                {"OK", "序列号已成功使用"}};
        for (String[] answer : answers) {
            // 4000 ms lets the previous toast leave, so only the one for this status is on screen
            // after the post.
            advance(4000);
            HDChannelHeadInfo info = new HDChannelHeadInfo();
            info.status = answer[0];
            EventDispatcher.getInstance().post(info, 3);
            advance(400);
            assertEquals(List.of(answer[1]), toasts());
            // Only OK closes the dialog; the error statuses leave it open for another try.
            assertEquals(!answer[0].equals("OK"), dialog.isShowing());
        }
        // Closing must unregister the dialog from the dispatcher, or it would keep receiving id 3
        // events.
        assertFalse(EventDispatcher.getInstance().isRegistered(dialog));
    }

    @Test
    public void blurDialogConfirmButtonCallsItsListenerAndCloses() {
        BlurDialog dialog = new BlurDialog(activity, R.style.TVDialog);
        dialog.setContentView(R.layout.tv_dialog);
        List<Integer> clicks = new ArrayList<>();
        // The lambda records the which argument, so clicks counts calls of the listener.
        dialog.setPositiveButton(R.id.button_confirm, (DialogInterface d, int which) -> clicks.add(which));
        dialog.show();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.button_confirm).performClick();
        assertEquals(1, clicks.size());
        assertFalse(dialog.isShowing());
        // The dialog stays ShadowDialog's latest dialog after it is dismissed.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}
