package com.qualavex.livetv.testplayer;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartProbeTest {
    @Test
    public void starts() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication(); System.out.println("PROC " + app.getApplicationInfo().processName + " / " + ((android.app.ActivityManager) app.getSystemService("activity")).getRunningAppProcesses().get(0).processName + " pid " + ((android.app.ActivityManager) app.getSystemService("activity")).getRunningAppProcesses().get(0).pid + " my " + android.os.Process.myPid() + " data " + app.getApplicationInfo().dataDir);
        AppHost.linkDataDir();
        AppHost.server();
        AppConfig.lastPlayedUrl = "北京市海淀区";
        ActivityController<TVPlayerActivity> c = Robolectric.buildActivity(TVPlayerActivity.class).setup();
        TVPlayerActivity a = c.get();
        AppHost.idleUntil(() -> a.dataStore.getChannels().size() > 0);
        System.out.println("CHANNELS " + a.dataStore.getChannels().size() + " cats " + TVPlayerActivity.channelPreviewView.categoryNames);
        assertTrue(a.dataStore.getChannels().size() > 0);
    }
}
