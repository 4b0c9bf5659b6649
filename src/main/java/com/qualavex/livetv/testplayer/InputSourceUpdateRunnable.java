package com.qualavex.livetv.testplayer;

/** Takes the new input source and names it in a toast. */
class InputSourceUpdateRunnable implements Runnable {
    final TVPlayerActivity activity;
    final int source;

    InputSourceUpdateRunnable(TVPlayerActivity activity, int source) {
        this.activity = activity;
        this.source = source;
    }

    @Override
    public void run() {
        activity.inputSource = source;
        String name = activity.getInputSourceName(source);
        if (name != null) {
            activity.showToast(name, true);
        }
    }
}
