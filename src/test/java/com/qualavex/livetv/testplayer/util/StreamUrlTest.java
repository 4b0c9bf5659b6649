/*
 * Builds channels and streams by hand and checks ChannelHelper's stream choice and URL resolution.
 * pickStreamingUrl keeps a position on the channel: true starts over at the fastest stream, each
 * false moves to the next, and isLastStream shows that the list has run out. resolveUrl and
 * Streaming.getUrl turn each url prefix form into a local URL on NetworkUtil's base URL, on a port
 * that depends on the form, with some forms setting AppConfig or ChannelManager state as they go.
 */
package com.qualavex.livetv.testplayer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualavex.livetv.testplayer.AppConfig;
import com.qualavex.livetv.testplayer.data.ChannelManager;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.model.Streaming;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedList;

/** Which stream a channel plays, and how each url form resolves to a playable url. */
@RunWith(RobolectricTestRunner.class)
public class StreamUrlTest {

    /**
     * respTime is the stream's response time in ms; 0 marks a stream that is never picked.
     */
    private static Streaming stream(String url, long respTime) {
        Streaming s = new Streaming();
        s.url = url;
        s.respTime = respTime;
        return s;
    }

    private static Channel channel(String url, Streaming... streams) {
        Channel c = new Channel();
        c.name = "test";
        c.url = url;
        c.streamings = new LinkedList<>(java.util.Arrays.asList(streams));
        return c;
    }

    /**
     * Trace: true picks the 120 ms stream, then false goes to the 600 ms one, then 900, then the
     * channel's own url, after which isLastStream is set; the 0 stream is skipped throughout and a
     * new true call starts again at 120.
     */
    @Test
    public void picksAFastStreamFirstThenTheFastestSlowOneThenTheChannelUrl() {
        Channel c = channel("http://live.example/main/index.m3u8",
                stream("http://live.example/a/index.m3u8", 900),
                stream("http://live.example/dead/index.m3u8", 0),
                stream("http://live.example/b/index.m3u8", 600),
                stream("http://live.example/fast/index.m3u8", 120));

        assertEquals("http://live.example/fast/index.m3u8", ChannelHelper.pickStreamingUrl(c, true));
        assertEquals("http://live.example/b/index.m3u8", ChannelHelper.pickStreamingUrl(c, false));
        assertEquals("http://live.example/a/index.m3u8", ChannelHelper.pickStreamingUrl(c, false));
        assertEquals("http://live.example/main/index.m3u8", ChannelHelper.pickStreamingUrl(c, false));
        assertTrue(c.isLastStream);
        assertEquals("http://live.example/fast/index.m3u8", ChannelHelper.pickStreamingUrl(c, true));
    }

    @Test
    public void aP2pListUrlGivesEachAddressAStreamAndPlaysThemInTurn() throws Exception {
        String base = NetworkUtil.getBaseUrl();
        // two addresses, one key: the second address has none
        Channel c = ChannelHelper.parseChannel(new JSONObject().put("id", 13).put("name", "CCTV-13")
                .put("url", "@@@@#p2p://p2p.example:9000/cctv13|a#p2p://p2p.example:9001/cctv13|bgemini^#key13a|xgemini"));

        assertEquals(2, c.streamings.size());
        // With localPort 5003 the first address plays on 5004 and the second on 5005, and only
        // after the second is isLastStream set.
        AppConfig.localPort = 5003;
        assertEquals(base + "5004/cctv13", ChannelHelper.pickStreamingUrl(c, true));
        assertFalse(c.isLastStream);
        assertEquals(base + "5005/cctv13", ChannelHelper.pickStreamingUrl(c, false));
        assertTrue(c.isLastStream);
    }

    @Test
    public void eachUrlFormResolvesThroughItsEngine() {
        String base = NetworkUtil.getBaseUrl();
        // The session number 777 is sent along as the tm parameter of the "####" form.
        ChannelManager.leServiceSession = 777;

        // A url with no prefix comes back unchanged.
        assertEquals("http://live.example/x/index.m3u8",
                ChannelHelper.resolveUrl(channel("http://live.example/x/index.m3u8")));

        // The "####" form plays through port 16990 with the target url percent-encoded; resolving
        // the same url as a Streaming gives the identical string.
        String session = ChannelHelper.resolveUrl(channel("####http://live.example/dongfang/index.m3u8"));
        assertTrue(session.startsWith(base + "16990/play?url=http%3A%2F%2Flive.example%2Fdongfang%2Findex.m3u8&tm=777"));
        assertEquals(session, stream("####http://live.example/dongfang/index.m3u8", 2).getUrl());

        // The "$$$$" form turns its channel id into a .ts url on port 9906, stores the id in
        // AppConfig.forceTvChannelId and sends a switch_chan command for it.
        assertEquals(base + "9906/gdsport.ts", ChannelHelper.resolveUrl(channel("$$$$gdsport")));
        assertEquals("gdsport", AppConfig.forceTvChannelId);
        assertEquals(base + "9906/cmd.xml?cmd=switch_chan&id=gdsport", XiaodouUtil.lastUrl);
        assertEquals(base + "9906/gdsport.ts", stream("$$$$gdsport", 1).getUrl());

        // The "^^^^" form goes to the same 16990 play endpoint; only the encoded url part is
        // checked, not what follows it.
        String relay = ChannelHelper.resolveUrl(channel("^^^^http://live.example/wuxing/index.m3u8"));
        assertTrue(relay.startsWith(base + "16990/play?url=http%3A%2F%2Flive.example%2Fwuxing%2Findex.m3u8"));
        assertEquals(relay, stream("^^^^http://live.example/wuxing/index.m3u8", 1).getUrl());

        AppConfig.localPort = 5003;
        assertEquals(base + "5004/cctv13", ChannelHelper.resolveUrl(channel("@@@@p2p.example:9000/cctv13|key13a")));
        assertEquals(base + "5005/cctv13", stream("@@@@p2p.example:9001/cctv13|key13b", 1).getUrl());
    }
}
