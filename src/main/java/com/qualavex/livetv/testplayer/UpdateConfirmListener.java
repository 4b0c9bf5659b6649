/*
 * Dialog button handler that dismisses the dialog and then calls UpdateManager.startDownload().
 */
package com.qualavex.livetv.testplayer;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;

    UpdateConfirmListener(UpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.startDownload();
    }
}
