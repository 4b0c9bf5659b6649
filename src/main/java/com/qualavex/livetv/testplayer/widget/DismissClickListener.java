/*
 * Click listener that closes the InviteCodeDialog it was built with; the dialog installs it on its
 * left button.
 */
package com.qualavex.livetv.testplayer.widget;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final InviteCodeDialog dialog;

    DismissClickListener(InviteCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
