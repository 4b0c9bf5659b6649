/*
 * Queue entry holding the view and duration that CustomToast.show() copies in before enqueueing.
 */
package com.qualavex.livetv.testplayer.widget;

class ToastRecord {
    final CustomToast owner;
    int duration;
    ToastView view;

    ToastRecord(CustomToast owner) {
        this.owner = owner;
    }
}
