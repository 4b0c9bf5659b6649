/*
 * Playback callbacks for ready, for an error with a code, and for stop.
 */
package com.qualavex.livetv.testplayer;

public interface PlayerListener {
    void onReady();
    void onError(int errorCode);
    void onStop();
}
