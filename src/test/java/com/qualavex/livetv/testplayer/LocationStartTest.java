package com.qualavex.livetv.testplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A first start with no saved address: the device's location fix gives it. */
@RunWith(RobolectricTestRunner.class)
public class LocationStartTest {

    /** The device's fix, there before the app starts its location client. */
    @BeforeClass
    public static void fix() {
        System.setProperty("location.city", "广州市");
        System.setProperty("location.address", "天河区");
    }

    @AfterClass
    public static void noFix() {
        System.clearProperty("location.city");
        System.clearProperty("location.address");
    }

    @Test
    public void theFirstLocationFixFetchesTheList() throws Exception {
        AppHost.linkDataDir();
        AppHost.server();
        AppConfig.lastPlayedUrl = "";
        TVPlayerActivity activity = AppHost.showWindow(Robolectric.buildActivity(TVPlayerActivity.class).setup().get());
        AppHost.idleUntil(() -> activity.launchLoadingView.getParent() == null);
        assertEquals("广州市天河区", AppConfig.lastPlayedUrl);
        assertTrue(TVPlayerActivity.channelPreviewView.categoryNames.contains("综合频道"));
        assertNull(activity.launchLoadingView.getParent());
    }
}
