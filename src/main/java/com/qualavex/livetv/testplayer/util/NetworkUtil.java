package com.qualavex.livetv.testplayer.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Utility class for network operations.
 */
public class NetworkUtil {
	
	private static String encodedBaseUrl = "aHR0cDovLzEyNy4wLjAuMTo=";

    public static String getBaseUrl() {
    	String decodedString = "";
		try {
			decodedString = Base64Codec.decodeString(encodedBaseUrl);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	return decodedString;
    }

	/**
	 * Get the snapshot of a channel.
	 * @param channelId Channel ID
	 * @return first line of the response, or an empty string on error or an empty response.
	 */
	public static String fetchSnapshot(String channelId) {
		String snapshotUrl = "http://snapshot.example/service/getSnapshot.do?cid=" + channelId;
		
		String url ="";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(snapshotUrl).openConnection();
			conn.connect();

			try (BufferedReader reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()))) {
				String line = reader.readLine();
				url = line == null ? "" : line;
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return url;
	}

	/**
	 * ping a url.
	 * @param httpUrl url to ping.
	 * @return always an empty string.
	 */
	public static String pingUrl(String httpUrl) {
		BufferedReader rd = null;  
	    try   {  
	        URL url = new URL(httpUrl); 
	        URLConnection con = url.openConnection();
	        con.setRequestProperty("Accept-Encoding", "");
	        con.setRequestProperty("connection", "Keep-Alive");
	        con.connect();
	        rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
	        
	    } catch (Exception e) {  
	    	e.printStackTrace();
	    } finally {  
	        try   {  
	            if (rd != null) {  
	                rd.close();  
	            }  
	        } catch (Exception e2) {  
	            e2.printStackTrace();  
	        }  
	    }
	    return "";
	}
	
}
