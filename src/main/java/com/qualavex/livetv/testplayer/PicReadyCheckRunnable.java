/*
 * Polls whether startup is ready, meaning the data store has enough previews and the app's
 * isInProgress() is true. Until both hold, it posts statusCheckTask again after one second and
 * spends one MAXTRY each time.
 */
package com.qualavex.livetv.testplayer;

import com.qualavex.livetv.testplayer.util.LogUtil;

/**
 * Runnable to check picture readiness
 * 检查图片准备状态的Runnable,定期检查频道图片是否准备完成
 */
class PicReadyCheckRunnable implements Runnable {
    final TVPlayerActivity activity;

    PicReadyCheckRunnable(TVPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LogUtil.logDebug(TVPlayerActivity.TAG, "mPicCheckRunnable mChannelManager.isAllPicReady():" + activity.dataStore.hasEnoughPreviews());
        LogUtil.logDebug(TVPlayerActivity.TAG, "mPicCheckRunnable isFinishCallHDChannelListFetcher:" + TVPlayerApp.getInstance().isInProgress());
        if (!activity.dataStore.hasEnoughPreviews() || !TVPlayerApp.getInstance().isInProgress()) {
            // With MAXTRY at 3, three more checks are scheduled; once it reaches 0, the loading
            // view is removed and TVPlayerActivity.isEnabled is set to false.
            if (activity.MAXTRY > 0) {
                activity.MAXTRY--;
                activity.handler.postDelayed(activity.statusCheckTask, 1000);
            } else {
                activity.rootLayout.removeView(activity.launchLoadingView);
                TVPlayerActivity.isEnabled = false;
            }
        } else {
            // On success the loading view is removed and, if the preview view exists, its VIP
            // expiry text is filled from UserInfoManager's current head info.
            activity.rootLayout.removeView(activity.launchLoadingView);
            if (TVPlayerActivity.channelPreviewView != null) {
                TVPlayerActivity.channelPreviewView.updateVipExpireText(UserInfoManager.getInstance().getHeadInfo());
            }
        }
    }
}
