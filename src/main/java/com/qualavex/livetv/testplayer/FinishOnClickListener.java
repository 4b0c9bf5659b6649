/*
 * Dialog button listener that finishes the player activity for any button, since which is ignored.
 */
package com.qualavex.livetv.testplayer;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

    final TVPlayerActivity activity;

    FinishOnClickListener(final TVPlayerActivity activity) {
        super();
        this.activity = activity;

    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.activity.finish();
    }

}
