/*
 * Receives the index of a child whose expand animation has ended.
 */
package com.qualavex.livetv.testplayer.linerview;

public interface OnLayoutDoneListener {
    void onLayoutDone(int index);
}
