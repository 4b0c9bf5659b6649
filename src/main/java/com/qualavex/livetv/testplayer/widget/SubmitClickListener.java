/*
 * Submit handler for InviteCodeDialog: an empty input shows a prompt toast, and otherwise the code
 * goes to UserInfoManager.sendLog. The dialog stays open either way; only its event handler closes
 * it.
 */
package com.qualavex.livetv.testplayer.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.qualavex.livetv.testplayer.UserInfoManager;

class SubmitClickListener implements View.OnClickListener {
    final InviteCodeDialog dialog;

    SubmitClickListener(InviteCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String code = dialog.inviteCodeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            CustomToast.makeText(dialog.getContext(), "请输入序列号", Toast.LENGTH_SHORT).show();
        } else {
            UserInfoManager.getInstance().sendLog(code);
        }
    }
}
