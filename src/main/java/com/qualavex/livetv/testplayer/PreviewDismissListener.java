/*
 * Click handler that also dismisses the preview view's levelDialog. levelDialog must be non-null
 * when the click arrives.
 */
package com.qualavex.livetv.testplayer;

import android.view.View;

class PreviewDismissListener implements View.OnClickListener {
    final TVChannelPreviewView previewView;

    PreviewDismissListener(TVChannelPreviewView previewView) {
        this.previewView = previewView;
    }

    @Override
    public void onClick(View view) {
        previewView.levelDialog.dismiss();
    }
}
