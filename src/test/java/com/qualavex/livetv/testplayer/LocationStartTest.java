package com.qualavex.livetv.testplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A first start with no saved address: the device's location fix gives it. */
@RunWith(RobolectricTestRunner.class)
public class LocationStartTest {

    @After
    public void noFix() {
        System.clearProperty("location.city");
        System.clearProperty("location.address");
    }

    /** Starts the player with no saved address and waits until its grid replaces the loader. */
    private static TVPlayerActivity firstStart() throws Exception {
        AppHost.linkDataDir();
        AppHost.server();
        AppConfig.locationAddress = "";
        TVPlayerActivity activity = AppHost.showWindow(Robolectric.buildActivity(TVPlayerActivity.class).setup().get());
        AppHost.idleUntil(() -> activity.launchLoadingView.getParent() == null);
        return activity;
    }

    @Test
    public void theFirstLocationFixFetchesTheList() throws Exception {
        // the device's fix, there before the app starts its location client
        System.setProperty("location.city", "广州市");
        System.setProperty("location.address", "天河区");
        TVPlayerActivity activity = firstStart();
        assertEquals("广州市天河区", AppConfig.locationAddress);
        assertTrue(TVPlayerActivity.channelPreviewView.categoryNames.contains("综合频道"));
        assertNull(activity.launchLoadingView.getParent());
    }

    @Test
    public void aFailedFixStillFetchesTheListWithoutTheHdTab() throws Exception {
        TVPlayerActivity activity = firstStart();
        assertNull(activity.launchLoadingView.getParent());
        assertEquals("", AppConfig.locationAddress);
        assertTrue(TVPlayerActivity.channelPreviewView.categoryNames.contains("综合频道"));
        assertFalse(TVPlayerActivity.channelPreviewView.categoryNames.contains("高清频道"));
    }
}
