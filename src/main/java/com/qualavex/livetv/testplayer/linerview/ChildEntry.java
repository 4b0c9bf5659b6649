/*
 * Pairs a child view with its owning Cursor, a selected flag and an AnchorSide; only the cursor is
 * fixed after construction.
 */
package com.qualavex.livetv.testplayer.linerview;

import android.view.View;

class ChildEntry {
    View v;
    boolean selected;
    AnchorSide anchor;
    final Cursor cursor;

    public ChildEntry(Cursor cursor, View view, boolean b, AnchorSide a) {
        this.cursor = cursor;
        this.v = view;
        this.selected = b;
        this.anchor = a;
    }
}
