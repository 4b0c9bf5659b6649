/*
 * Sends the app's channel list, HD list and invite code requests and checks what each posts to the
 * EventDispatcher, using one Subscriber registered for the event ids the requests use. Each test
 * waits with AppHost.idleUntil until exactly one event has arrived, then casts it to the type
 * expected. Tests that point AppConfig's static URLs elsewhere rely on tearDown to put them back,
 * and each test sets a new ANDROID_ID first so device-keyed answers don't carry over between
 * tests.
 */
package com.qualavex.livetv.testplayer.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.android.volley.VolleyError;
import com.qualavex.livetv.testplayer.AppConfig;
import com.qualavex.livetv.testplayer.AppHost;
import com.qualavex.livetv.testplayer.UserInfoManager;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.model.HDAllChannels;
import com.qualavex.livetv.testplayer.model.HDChannelHeadInfo;
import com.qualavex.livetv.testplayer.util.Cs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import event.dispatch.core.EventDispatcher;

/** The app's requests against the stand-in server, as their results reach the event bus. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRequestsTest {

    /**
     * One onEvent overload per result type the tests expect; every call appends to events in
     * arrival order.
     */
    public static class Subscriber {
        final List<Object> events = new ArrayList<>();

        public void onEvent(List<Channel> channels) {
            events.add(channels);
        }

        public void onEvent(VolleyError error) {
            events.add(error);
        }

        public void onEvent(HDAllChannels channels) {
            events.add(channels);
        }

        public void onEvent(HDChannelHeadInfo info) {
            events.add(info);
        }
    }

    private final Subscriber subscriber = new Subscriber();
    /**
     * Saved once per test instance so tearDown can restore the static AppConfig URLs the failure
     * tests overwrite.
     */
    private final String channelsUrl = AppConfig.channelsUrl;
    private final String hdChannelUrl = AppConfig.hdChannelUrl;
    private final String channels2Url = AppConfig.channels2Url;

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        // System.nanoTime makes the device id differ for each test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-" + System.nanoTime());
        // Ids 0, 3 and 5 are the ones used below: 0 for the channel list, 3 for invite code
        // answers, 5 for the HD list.
        EventDispatcher.getInstance().register(subscriber, new HashSet<>(Arrays.asList(0, 3, 5)));
    }

    @After
    public void tearDown() {
        EventDispatcher.getInstance().unregister(subscriber);
        AppConfig.channelsUrl = channelsUrl;
        AppConfig.hdChannelUrl = hdChannelUrl;
        AppConfig.channels2Url = channels2Url;
    }

    /**
     * Asserting a size of exactly one makes a second post for the same request fail the test, not
     * just a missing one.
     */
    private Object awaitEvent() throws InterruptedException {
        AppHost.idleUntil(() -> !subscriber.events.isEmpty());
        assertEquals(1, subscriber.events.size());
        return subscriber.events.get(0);
    }

    @Test
    public void channelListReachesTheBusWithIdZero() throws Exception {
        ChannelListRequest request = new ChannelListRequest();
        request.setEventId(0);
        request.send();

        List<?> channels = (List<?>) awaitEvent();
        // The served list has nine channels; the first comes parsed with name, category and two
        // streams.
        assertEquals(9, channels.size());
        Channel first = (Channel) channels.get(0);
        assertEquals("CCTV-1 综合", first.name);
        assertEquals("综合频道", first.category);
        assertEquals(2, first.streamings.size());
    }

    @Test
    public void failedChannelListReachesTheBusAsError() throws Exception {
        // An unknown path gets a 404, which arrives as a VolleyError carrying the network
        // response.
        AppConfig.channelsUrl = AppConfig.apiHost + "/api/v1/gone";
        ChannelListRequest request = new ChannelListRequest();
        request.setEventId(0);
        request.send();

        VolleyError error = (VolleyError) awaitEvent();
        assertEquals(404, error.networkResponse.statusCode);
    }

    @Test
    public void anEmptyChannelListOrAnHdAnswerThatIsNoObjectReachesTheBusAsError() throws Exception {
        ChannelListRequest request = new ChannelListRequest();
        request.setEventId(0);
        // Calling the listener directly with an empty body needs no network and must still post an
        // error under the request's id.
        new ChannelListResponseListener(request).handleResponse("");
        assertTrue(awaitEvent() instanceof VolleyError);

        subscriber.events.clear();
        // Pointing the HD URL at the channel list URL makes the HD request get a JSON array, which
        // must also end as a VolleyError.
        AppConfig.channels2Url = AppConfig.channelsUrl; // answers a JSON array
        HDChannelListRequest hd = new HDChannelListRequest();
        hd.setEventId(5);
        hd.send();
        assertTrue(awaitEvent() instanceof VolleyError);
    }

    @Test
    public void hdListCarriesTheDecryptedStatusOfThisDevice() throws Exception {
        // The HD request uses AppConfig.hdKeyEncoder and apkMd5, so both are set before it is
        // sent.
        AppConfig.hdKeyEncoder = new Cs();
        AppConfig.apkMd5 = "0123456789abcdef";
        HDChannelListRequest request = new HDChannelListRequest();
        request.setEventId(5);
        request.send();

        HDAllChannels all = (HDAllChannels) awaitEvent();
        assertEquals("OK", all.HeadInfo.status);
        // A status of OK with expireDay 0 is what this fresh device id gets back, together with
        // four HD channels.
        assertEquals(0, all.HeadInfo.expireDay);
        assertEquals(4, all.BodyInfo.size());
        assertEquals("CCTV-1 高清", all.BodyInfo.get(0).name);
    }

    @Test
    public void inviteCodeAnswerReachesTheBusWithIdThree() throws Exception {
        // sendLog posts the answer under id 3; a valid code gives OK with an expiry more than 29
        // days ahead of now.
        UserInfoManager.getInstance().sendLog("VIP30DAYS");
        HDChannelHeadInfo info = (HDChannelHeadInfo) awaitEvent();
        assertEquals("OK", info.status);
        assertTrue(info.expireDay > System.currentTimeMillis() + 29L * 24 * 3600 * 1000);

        subscriber.events.clear();
        UserInfoManager.getInstance().sendLog("NO-SUCH-CODE");
        assertEquals("ERRNUM", ((HDChannelHeadInfo) awaitEvent()).status);
    }

    @Test
    public void failedInviteCodeGivesTheUnknownErrorFallback() throws Exception {
        // A failed invite request is not posted as a VolleyError but as a head info with status
        // UNKNOWNERR and expireDay 0.
        AppConfig.hdChannelUrl = AppConfig.apiHost + "/api/v1/gone";
        UserInfoManager.getInstance().sendLog("VIP30DAYS");

        HDChannelHeadInfo info = (HDChannelHeadInfo) awaitEvent();
        assertEquals("UNKNOWNERR", info.status);
        assertEquals(0, info.expireDay);
    }
}
