/*
 * Run once a step finishes, as CategorySelectListener does after selecting.
 */
package com.qualavex.livetv.testplayer.linerview;

public interface CompletionCallback {
    void onComplete();
}
