/*
 * Dialog button handler that only dismisses the dialog; unlike SkipUpdateListener, it leaves
 * UpdateManager's state unchanged.
 */
package com.qualavex.livetv.testplayer;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;

    DismissDialogListener(UpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
