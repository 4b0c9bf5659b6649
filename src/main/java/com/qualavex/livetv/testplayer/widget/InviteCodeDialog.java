/*
 * Dialog that shows the device's Android ID and an input for a serial code; the left button closes
 * it and the right button hands the code to SubmitClickListener. show() registers the dialog with
 * EventDispatcher using the mode set {3} and clears the input, and onStop() unregisters it. While
 * it is registered, onEventMainThread() receives HDChannelHeadInfo results and maps the status
 * string to a toast, and it dismisses the dialog only on OK.
 */
package com.qualavex.livetv.testplayer.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavex.livetv.testplayer.R;
import com.qualavex.livetv.testplayer.model.HDChannelHeadInfo;
import com.qualavex.livetv.testplayer.util.XiaodouUtil;

import java.util.HashSet;
import java.util.Set;

import event.dispatch.core.EventDispatcher;

public class InviteCodeDialog extends Dialog {
    private TextView macAddressView;
    private Button leftButton;
    private Button rightButton;
    /**
     * Package-visible so that SubmitClickListener can read the typed code.
     */
    EditText inviteCodeInput;
    View.OnClickListener dismissListener = new DismissClickListener(this);
    View.OnClickListener submitListener = new SubmitClickListener(this);

    /**
     * A null listener leaves that button's current listener in place, whereas LevelDialog hides
     * the button instead.
     */
    public void setButtonListeners(View.OnClickListener leftListener, View.OnClickListener rightListener) {
        if (leftListener != null)
            leftButton.setOnClickListener(leftListener);
        if (rightListener != null)
            rightButton.setOnClickListener(rightListener);
    }

    public InviteCodeDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.inputcode_dialog);
        macAddressView = findViewById(R.id.mac_address);
        leftButton = findViewById(R.id.level_left);
        rightButton = findViewById(R.id.level_right);
        inviteCodeInput = findViewById(R.id.invite_code);
        // Must follow the findViewById calls above, because the listeners are set on those
        // buttons.
        setButtonListeners(dismissListener, submitListener);
        String mac = "设备Id：" + XiaodouUtil.getAndroidId();
        macAddressView.setText(mac);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        getCurrentFocus();
        return super.dispatchKeyEvent(event);
    }

    public void onEventMainThread(HDChannelHeadInfo info) {
        // Exact string match: OK, ERRNUM and REUSED each get their own toast, and any other status
        // gets the generic error. The status must be non-null.
        if (info.status.compareTo("OK") == 0) {
            CustomToast.makeText(getContext(), "序列号已成功使用", Toast.LENGTH_SHORT).show();
            dismiss();
        } else if (info.status.compareTo("ERRNUM") == 0) {
            CustomToast.makeText(getContext(), "序列号无效", Toast.LENGTH_SHORT).show();
        } else if (info.status.compareTo("REUSED") == 0) {
            CustomToast.makeText(getContext(), "序列号失效", Toast.LENGTH_SHORT).show();
        } else {
            CustomToast.makeText(getContext(), "未知错误，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStop() {
        EventDispatcher.getInstance().unregister(this);
        super.onStop();
    }

    @Override
    public void show() {
        Set<Integer> modes = new HashSet<>();
        modes.add(3);
        // This check keeps repeated show() calls from registering the dialog twice.
        if (!EventDispatcher.getInstance().isRegistered(this))
            EventDispatcher.getInstance().register(this, modes);
        // Cleared on every show, so a code typed earlier does not reappear.
        inviteCodeInput.setText("");
        super.show();
    }
}
