/*
 * Runnable that first drops children still animating out of a LinearLayoutFoldExpand, then asks
 * the child at a fixed position to take focus and logs the result; position must name an existing
 * child.
 */
package com.qualavex.livetv.testplayer.linerview;

import com.qualavex.livetv.testplayer.util.LogUtil;

class RequestFocusTask implements Runnable {
    final LinearLayoutFoldExpand expand;

    RequestFocusTask(LinearLayoutFoldExpand expand, int position) {
        this.expand = expand;
        this.position = position;
    }

    private final int position;
    @Override
    public void run() {
        expand.clearDisappearingChildren();
        boolean requestFocus = expand.getChildAt(position).requestFocus();
        LogUtil.logDebug("LinearLayoutFoldExpand","child @ "+position+" request focus res "+requestFocus);
    }
}
