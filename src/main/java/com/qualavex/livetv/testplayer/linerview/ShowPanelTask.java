/*
 * Runnable that shows the given Cursor when run, for posting to a Handler.
 */
package com.qualavex.livetv.testplayer.linerview;

class ShowPanelTask implements Runnable {
    final Cursor cursor;

    ShowPanelTask(Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public void run() {
        cursor.show();
    }
}
