/*
 * Shows or hides one shared panel that TVChannelLinerView.bindViews stores in the static field;
 * both calls do nothing while it is null.
 */
package com.qualavex.livetv.testplayer.linerview;

import android.view.View;

public class CategoryPanelHelper {
    public static Cursor panel;

    public static void showPanel () {
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
        }
    }

    public static void hidePanel () {
        if (panel != null) {
            panel.setVisibility(View.GONE);
        }
    }
}
