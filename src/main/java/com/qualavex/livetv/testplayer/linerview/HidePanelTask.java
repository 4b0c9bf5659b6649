/*
 * Runnable that hides the given Cursor when run, for posting to a Handler.
 */
package com.qualavex.livetv.testplayer.linerview;

class HidePanelTask implements Runnable {
    final Cursor cursor;

    HidePanelTask(Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public void run() {
        cursor.hide();
    }
}
