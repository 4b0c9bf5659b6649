package com.qualavex.livetv.testplayer;

import android.content.DialogInterface;

/** Starts the sweep of the search dialog's mask views once it shows. */
class DialogShowListener implements DialogInterface.OnShowListener {
    final TVPlayerActivity activity;

    DialogShowListener(TVPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        activity.tvDialog.animateMaskViews(R.id.maskViewTop, R.id.tvmaskview, new int[] {R.id.maskViewBottom});
    }
}
