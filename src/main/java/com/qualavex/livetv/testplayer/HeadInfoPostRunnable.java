/*
 * Posts the fetched channels' HeadInfo on the EventDispatcher under event id 3, which is the id
 * UserInfoManager registers for, so the post can reach its onEvent.
 */
package com.qualavex.livetv.testplayer;

import event.dispatch.core.EventDispatcher;

import com.qualavex.livetv.testplayer.model.HDAllChannels;

class HeadInfoPostRunnable implements Runnable {
    final ActivityLifecycleHelper owner;
    private final HDAllChannels channels;

    HeadInfoPostRunnable(ActivityLifecycleHelper owner, HDAllChannels channels) {
        this.owner = owner;
        this.channels = channels;
    }

    @Override
    public void run() {
        EventDispatcher.getInstance().post(channels.HeadInfo, 3);
    }
}
