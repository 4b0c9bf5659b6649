/*
 * Refreshable callback for the HD player activity whose onComplete only writes a debug log line
 * and changes no state.
 */
package com.qualavex.livetv.testplayer;

import com.qualavex.livetv.testplayer.data.Refreshable;
import com.qualavex.livetv.testplayer.util.LogUtil;

class TuneCompleteListener implements Refreshable {
    final TVHDPlayerActivity activity;
    
    TuneCompleteListener(final TVHDPlayerActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onComplete() {
        LogUtil.logDebug(TVHDPlayerActivity.logTag, "tune complete>>");
    }
}
