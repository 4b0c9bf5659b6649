/*
 * Click handler that dismisses the preview view's levelDialog, which must be set before a click
 * arrives.
 */
package com.qualavex.livetv.testplayer;

import android.view.View;

class PreviewCloseListener implements View.OnClickListener {
    final TVChannelPreviewView previewView;

    PreviewCloseListener(TVChannelPreviewView previewView) {
        this.previewView = previewView;
    }

    @Override
    public void onClick(View view) {
        previewView.levelDialog.dismiss();
    }
}
