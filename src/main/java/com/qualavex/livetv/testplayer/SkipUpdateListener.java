/*
 * Dialog button handler that dismisses the dialog and sets UpdateManager.skipped to true.
 */
package com.qualavex.livetv.testplayer;

import android.content.DialogInterface;

class SkipUpdateListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;

    SkipUpdateListener(UpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.skipped = true;
    }
}
