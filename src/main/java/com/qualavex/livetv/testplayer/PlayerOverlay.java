package com.qualavex.livetv.testplayer;

import android.view.View;

/**
 * Overlay interface for player views
 * 播放器叠加层接口
 */
public interface PlayerOverlay {
    void show();
    void hide();
    void reset();
    void release();
    View getOverlayView();
}
