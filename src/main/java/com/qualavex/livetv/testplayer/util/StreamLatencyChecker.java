/*
 * Estimates how responsive a stream URL is and writes the result into the Streaming's respTime
 * field. URLs that start with one of the special separators get fixed codes with no network call.
 * Other URLs get a HEAD request; if it answers OK, the result is either that request's round-trip
 * time or, for playlists, the averaged HEAD time of up to two playlist entries. Each network step
 * can block for up to 15 s to connect and 20 s to read, so callers must stay off the Android main
 * thread. A value of 0 means the probe failed.
 */
package com.qualavex.livetv.testplayer.util;

import com.qualavex.livetv.testplayer.AppConfig;
import com.qualavex.livetv.testplayer.model.Streaming;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class StreamLatencyChecker {


    /**
     * Times one HEAD request in milliseconds, starting just before getResponseMessage, which sends
     * the request and waits for the status line. Returns 0 on any exception or on a reason phrase
     * other than OK.
     */
    private static long measureHeadLatency(String url) {
        long startTs = 0;
        long speedTs = 0;
        HttpURLConnection extraConnection = null;
        try {
            URL mUrl = new URL(url);
            extraConnection = (HttpURLConnection) mUrl
                    .openConnection();
            extraConnection.setConnectTimeout(15000);
            extraConnection.setReadTimeout(20000);
            extraConnection.setRequestMethod("HEAD");
            startTs = System.currentTimeMillis();
            String tmp = extraConnection.getResponseMessage();

            if (tmp != null) {
                if (tmp.compareTo("OK") == 0) {
                    speedTs = System.currentTimeMillis() - startTs;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (extraConnection != null)
                extraConnection.disconnect();
        }
        return speedTs;
    }


    public static void measureResponseTime(Streaming streaming) {
        // Only a separator at index 0 selects a fixed code: dollar, caret and at prefixes give 1,
        // and a hash prefix gives 2.
        if (streaming.url.indexOf(AppConfig.separatorDollar) == 0) {
            streaming.respTime = 1;
        } else if (streaming.url.indexOf(AppConfig.separatorCaret) == 0) {
            streaming.respTime = 1;
        } else if (streaming.url.indexOf(AppConfig.separatorAt) == 0) {
            streaming.respTime = 1;
        }else if (streaming.url.indexOf(AppConfig.separatorHash) == 0) {
            streaming.respTime = 2;
        }else {
            HttpURLConnection con = null;
            try {
                URL url = new URL(streaming.url);
                con = (HttpURLConnection) url.openConnection();
                con.setConnectTimeout(15000);
                con.setReadTimeout(20000);
                con.setRequestMethod("HEAD");
                long startTs = System.currentTimeMillis();
                String tmp = con.getResponseMessage();
                long speedTs = 0;
                if (tmp != null && tmp.compareTo("OK") == 0) {
                    // URLs containing this fragment are timed by the HEAD request itself; all
                    // others are treated as playlists and timed through their entries.
                    if (streaming.url.contains("vapptime.cntv")) {
                        speedTs = System.currentTimeMillis() - startTs;
                    } else {
                        speedTs = measurePlaylistLatency(streaming);
                    }
                    streaming.respTime = speedTs;
                } else {
                    streaming.respTime = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                streaming.respTime = 0;
            } finally {
                if (con != null)
                    con.disconnect();
            }
        }
    }

    /**
     * Downloads the playlist with GET and skips blank lines and comment lines starting with #.
     */
    private static long measurePlaylistLatency(Streaming streaming) {

        long speedTs = 0;
        HttpURLConnection con = null;
        InputStream is = null;
        BufferedReader br = null;
        InputStreamReader isr = null;
        try {
            java.net.URL netUrl = new java.net.URL(streaming.url);
            con = (HttpURLConnection) netUrl.openConnection();
            con.setConnectTimeout(15000);
            con.setReadTimeout(20000);
            con.setRequestMethod("GET");
            con.connect();
            is = con.getInputStream();
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String line = "";
            int j = 0;
            // Sample at most two segment entries of the playlist
            while ((line = br.readLine()) != null && j <= 1) {

                if (line.startsWith("#")) {
                    continue;
                }
                if (line.length() <= 0) {
                    continue;
                }
                if (line.startsWith("http")) {
                    if (0 == speedTs) {
                        speedTs = measureHeadLatency(line);
                    } else {
                        // The second sample is averaged with the first, so 300 ms and 500 ms give
                        // 400 ms; if the first sample was 0, the second simply replaces it.
                        speedTs = (speedTs + measureHeadLatency(line)) / 2;
                    }
                } else {
                    // A relative entry is resolved by swapping the playlist file name in the URL
                    // for the entry, so .../live/index.m3u8 with seg1.ts becomes .../live/seg1.ts.
                    String segFN = streaming.url.substring(streaming.url.lastIndexOf("/")+1, streaming.url.length());
                    String url = "";
                    if (segFN.equals("index.m3u8")) {
                        url = streaming.url.replace("index.m3u8", line);
                    } else {
                        url = streaming.url.replace("nindex.m3u8", line);
                    }
                    if (0 == speedTs) {
                        speedTs = measureHeadLatency(url);
                    } else {
                        speedTs = (speedTs + measureHeadLatency(url)) / 2;
                    }
                }
                // Only counted entries advance j, so the loop stops after two non-comment lines
                // have been sampled.
                j++;

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure discards the samples already taken and reports 0.
            speedTs = 0;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (con != null)
                con.disconnect();
        }
        return speedTs;
    }
}
