/*
 * Holds the app's current HDChannelHeadInfo. The singleton is built when the class loads and
 * registers with EventDispatcher for event id 3. Head info posted there reaches onEvent, which
 * passes it to updateHeadInfo. sendLog sends an HDChannelHeadRequest with the same id 3.
 */
package com.qualavex.livetv.testplayer;

import event.dispatch.core.EventDispatcher;

import android.content.Context;

import com.qualavex.livetv.testplayer.model.HDChannelHeadInfo;
import com.qualavex.livetv.testplayer.request.HDChannelHeadRequest;
import com.qualavex.livetv.testplayer.util.LogUtil;

import java.util.HashSet;
import java.util.Set;

public class UserInfoManager {
    private static UserInfoManager instance = new UserInfoManager(TVPlayerApp.getInstance());
    private HDChannelHeadInfo headInfo;
    private Context context;

    public UserInfoManager(Context context) {
    	this.context=context;
        Set<Integer> eventFilter = new HashSet<Integer>();
        eventFilter.add(3);
        if (!EventDispatcher.getInstance().isRegistered(this)) {
            EventDispatcher.getInstance().register(this, eventFilter);
        }
    }

    public static UserInfoManager getInstance() {
        return instance;
    }

    /**
     * Keeps the first non-null value and ignores null or the same object. A later value replaces
     * the stored one only if expireDay or status differs, with status compared by ==. For example,
     * with expireDay 30 stored, an incoming 30 with the same status is dropped, while an incoming
     * 29 replaces it.
     */
    public synchronized void updateHeadInfo(HDChannelHeadInfo headInfo) {
        if (headInfo != this.headInfo && headInfo != null) {
            if (this.headInfo == null) {
                this.headInfo = headInfo;
                return;
            }
            if (this.headInfo.expireDay == headInfo.expireDay) {
                if (this.headInfo.status == headInfo.status) {
                    return;
                }
            }
            this.headInfo = headInfo;
        }
    }

    public void sendLog(String channelId) {
        HDChannelHeadRequest request = new HDChannelHeadRequest();
        request.setChannelId(channelId);
        request.setEventId(3);
        request.send();
    }

    public HDChannelHeadInfo getHeadInfo() {
        return headInfo;
    }

    /**
     * Replaces the head info directly with status "OK" and expireDay 0, skipping the comparison in
     * updateHeadInfo.
     */
    public void resetHeadInfo() {
        headInfo = new HDChannelHeadInfo();
        headInfo.status = "OK";
        headInfo.expireDay = 0;
    }

    public void onEvent(HDChannelHeadInfo headInfo) {
        LogUtil.logDebug("UserInfoManager", "mHDChannelListFetcherRunner onEvent");
        updateHeadInfo(headInfo);
    }
}
