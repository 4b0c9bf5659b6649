/*
 * Calls UpdateManager's showUpdateDialog; UpdateResponseListener runs this through runOnUiThread
 * when the server version is newer.
 */
package com.qualavex.livetv.testplayer;

class ShowUpdateDialogRunnable implements Runnable {
    final UpdateResponseListener owner;

    ShowUpdateDialogRunnable(UpdateResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.showUpdateDialog();
    }
}
