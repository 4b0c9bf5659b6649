package com.qualavex.livetv.testplayer;

import android.view.KeyEvent;
import android.view.View;

import com.qualavex.livetv.testplayer.util.XiaodouUtil;

/**
 * Keys that reach the root while a channel plays full screen: UP, DOWN and OK open the zapping
 * list (which moves on UP/DOWN and closes on OK), MENU and LEFT open the strip on Recent, RIGHT on
 * Favourites (it closes on MENU), BACK leaves playback for the grid.
 */
class RootKeyListener implements View.OnKeyListener {
    final TVPlayerActivity activity;

    RootKeyListener(TVPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN || activity.mediaPlayer == null) {
            return false;
        }
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
            activity.showChannelBrowsing();
            return activity.channelBrowsingView.onKeyDown(keyCode, event);
        case KeyEvent.KEYCODE_MENU:
        case KeyEvent.KEYCODE_DPAD_LEFT:
            activity.showChannelLiner(1);
            return true;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            activity.showChannelLiner(2);
            return true;
        case KeyEvent.KEYCODE_BACK:
            activity.exitPlayback();
            activity.showChannelPreview();
            return true;
        default:
            if (XiaodouUtil.isConfirmKey(keyCode)) {
                activity.showChannelBrowsing();
                return true;
            }
            return false;
        }
    }
}
