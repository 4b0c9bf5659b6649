/*
 * Runnable that hides the naming error text; the text watcher posts it with a delay after showing
 * the error.
 */
package com.qualavex.livetv.testplayer.menu;

import android.view.View;

class NamingHideTask implements Runnable {
    final TVChannelNaming naming;

    NamingHideTask(TVChannelNaming naming) {
        this.naming = naming;
    }

    @Override
    public void run() {
        this.naming.errorText.setVisibility(View.GONE);
    }
}
