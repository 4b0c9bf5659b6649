/*
 * Single callback, onComplete, used to signal that some work has finished.
 */
package com.qualavex.livetv.testplayer.data;

public interface Refreshable
{
    void onComplete();
}
