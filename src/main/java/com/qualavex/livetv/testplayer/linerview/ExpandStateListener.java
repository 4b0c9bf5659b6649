/*
 * Told when a LinearLayoutFoldExpand's show or hide animation has finished.
 */
package com.qualavex.livetv.testplayer.linerview;

interface ExpandStateListener {
    void onExpanded();

    void onCollapsed();
}
