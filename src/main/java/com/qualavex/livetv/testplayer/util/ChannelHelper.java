/*
 * Builds Channel objects from JSON, writes them back, copies and clones them, and picks which
 * stream url to play. parseChannel and parseStreamings expand a separatorAt-prefixed channel url
 * into a ranked list of Streaming entries; other channels take their entries from the JSON
 * streamings array. pickStreamingUrl walks that list using response times that ChannelUpdateTask
 * measures in the background once updateIfTimedOut starts it. When the list yields nothing, it
 * falls back to resolveUrl, which turns a prefixed url into a playable one through XiaodouUtil.
 * The c.isUpdating flag links these steps: it is set before the task starts, and while it is set
 * pickStreamingUrl bypasses the list.
 */
package com.qualavex.livetv.testplayer.util;

import com.qualavex.livetv.testplayer.AppConfig;
import com.qualavex.livetv.testplayer.data.ChannelManager;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.model.Streaming;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelHelper {

	/**
	 * Returns null when id is missing, a kept sub-stream lacks a required field, the separatorAt
	 * url is malformed, or no url remains. Any exception in the body is caught and turned into
	 * null.
	 */
	public static Channel parseChannel(JSONObject json) {
		Channel c = new Channel();
		boolean isXiaodou = XiaodouUtil.isNotHuawei();
	    try {
			c.id = json.getInt("id");
			c.name = json.optString("name");
			c.number = json.optInt("number");
			c.pinyin = json.optString("pinyin");
			// Side effect on shared config: an inviteArea longer than one char replaces
			// AppConfig.inviteArea.
			if(json.optString("inviteArea").length() > 1){
				AppConfig.inviteArea = json.optString("inviteArea");
			}
			// When XiaodouUtil.isNotHuawei() is false, the JSON url is dropped, so the channel
			// survives only if a kept sub-stream supplies one.
			if(isXiaodou){
				c.url = json.optString("url");
			} else {
				c.url = "";
			}
			c.streamings = new LinkedList<Streaming>();
			
			JSONArray streams = json.optJSONArray("streamings");
			
			if(c.url.indexOf(AppConfig.separatorAt) == 0  && isXiaodou){
				c.streamings.clear();
				String streamUrl = c.url;
				String[] sufix = streamUrl.split("\\^");
				if(sufix.length != 2){ //must be 2
					return null;
				}
				
				int index = sufix[0].indexOf("gemini");
				String[] urls = sufix[0].substring(0, index).split("#p2p://");
				
				index = sufix[1].indexOf("gemini");
				String[] sKeys = sufix[1].substring(0, index).split("#");

				for(int i=1, size = urls.length; i<size; i++){
					String addr = urls[i];
					// Anything from '|' onward in the address, and likewise in the key, is
					// dropped; a missing key becomes empty.
					int j = urls[i].indexOf("|");
					if(j >= 0){
						addr = urls[i].substring(0, j);
					}
					String key = sKeys.length > i ? sKeys[i] : "";
					j = key.indexOf("|");
					if(j >= 0){
						key = key.substring(0, j);
					}
					
					Streaming s = new Streaming();
					s.setUrl(AppConfig.separatorAt + addr + "|" + key);
					// Earlier entries get higher priority (99, 98, ...). A response time of 1
					// keeps them from being skipped as unmeasured (0) by pickStreamingUrl.
					s.setOrderPriority(String.valueOf(100-i));
					s.setSource("");
					s.setRespTime(String.valueOf(1));
					
					c.streamings.add(s);
					// The first expanded stream becomes the channel's default url.
					if(1 == i){
						c.url = s.getUrl();
					}
				}	
			} else {
				
				int i = 0;
				while(streams != null){
					if(i >= streams.length()) break;
					JSONObject jSubStream = streams.getJSONObject(i++);
					//if is not xiaodou, skip
					if(!isXiaodou){
						if(jSubStream.getString("url").indexOf(AppConfig.separatorHash) == 0){
							continue;
						}
						
						if(jSubStream.getString("url").indexOf(AppConfig.separatorDollar) == 0){
							continue;
						}
					}
					
					Streaming s = new Streaming();
					// The first kept sub-stream's url becomes the channel url when none was set.
					if(c.url.length() == 0){
						c.url = jSubStream.getString("url");
					}
					s.setUrl(jSubStream.getString("url"));
					s.setOrderPriority(jSubStream.getString("orderPriority"));
					s.setSource(jSubStream.getString("source"));
					// The JSON sourceCode value is stored as the stream's response time.
					s.setRespTime(jSubStream.getString("sourceCode"));
					c.streamings.add(s);
				}	
			}

			// A channel without a usable url is rejected before the optional fields are read.
			if(c.url.length() == 0) return null;
			c.deleted = json.optBoolean("deleted");
			c.renamed = json.optBoolean("renamed");
			c.logo = json.optString("logo");
			c.logoMD5 = json.optString("logoMD5");
			c.uuid = json.optInt("uuid");
			c.matched = json.optBoolean("matched");
			c.watchedTime = json.optLong("watchedTime");
			c.favorite = json.optBoolean("favorite");
			c.channelMode = json.optInt("channelMode");
			c.category = json.optString("category");
			c.location = json.optString("location");
			c.time = json.optString("time");
			c.level = json.optString("level");
		} catch (Exception e) {
			LogUtil.logDebug("ChannelHelper", "erro channel = " + c.name);
			e.printStackTrace();
			return null;
		}
		
		return c;
	}

	/**
	 * Writes the scalar fields only: streamings, level and inviteArea are left out, while
	 * categoryIndex, which parseChannel does not read, is included. A JSONException returns the
	 * object as filled so far.
	 */
	public static JSONObject toJson(Channel c) {
		JSONObject json = new JSONObject();
	    try {
			json.put("name", c.name);
			json.put("number", c.number);
			json.put("pinyin", c.pinyin);
			json.put("url", c.url);

			json.put("id", c.id);
			json.put("deleted", c.deleted);
			json.put("renamed", c.renamed);
			json.put("logo", c.logo);
			json.put("logoMD5", c.logoMD5);
			json.put("uuid", c.uuid);
			json.put("matched", c.matched);
			json.put("watchedTime", c.watchedTime);
			json.put("favorite", c.favorite);
			json.put("channelMode", c.channelMode);
			json.put("category", c.category);
			json.put("categoryIndex", c.categoryIndex);
			json.put("location", c.location);
			json.put("time", c.time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json;
	}
	
	/**
	 * Replaces toChannel's url and streamings with fromChannel's, adding a new Streaming filled by
	 * copy for each entry; all other fields are untouched. Both streamings lists must be non-null.
	 */
	public static void copyFrom(Channel toChannel, Channel fromChannel) {
		if (fromChannel == null || toChannel == null)
			return;
		
		toChannel.url = fromChannel.url;
		toChannel.streamings.clear();
		
		if (!fromChannel.streamings.isEmpty()) {
			for (Streaming fromStreaming : fromChannel.streamings) {
				Streaming newStreaming = new Streaming();
				newStreaming.copy(fromStreaming);
				toChannel.streamings.add(newStreaming);
			}
		}
	}
	
/**
 * Parse the channel urls and store them in Channel's streamings. 
 * @param c Channel to be parsed.
 */
public static void parseStreamings(final Channel c) {

    // Rebuilds c.streamings from c.url with the same '^' and "gemini" expansion as parseChannel. A
    // url without exactly two '^' parts leaves the list empty and the url unchanged. On
    // non-Xiaodou devices, both the url and the list are cleared.
    String streamUrl = c.url;
    boolean isXiaodou = XiaodouUtil.isNotHuawei();
	if(!isXiaodou){
	   streamUrl = "";
	   c.url = "";
	}
	
    c.streamings = new LinkedList<Streaming>();
	if(streamUrl.indexOf(AppConfig.separatorAt) == 0 && isXiaodou){
		c.streamings.clear();
		String[] sufix = streamUrl.split("\\^");
		if(sufix.length != 2){ //must be 2
			return;
		}
		
		int index = sufix[0].indexOf("gemini");
		String[] urls = sufix[0].substring(0, index).split("#p2p://");
		
		index = sufix[1].indexOf("gemini");
		String[] sKeys = sufix[1].substring(0, index).split("#");

		for(int i=1, size = urls.length; i<size; i++){
			String tmpUrl = urls[i];
			int j = urls[i].indexOf("|");
			if(j >= 0){
				tmpUrl = urls[i].substring(0, j);
			}
			String tmpKey = "";
			if(sKeys.length > i){
				tmpKey = sKeys[i];
				j = sKeys[i].indexOf("|");
				if(j >= 0){
					tmpKey = sKeys[i].substring(0, j);
				}
			}
			
			Streaming s = new Streaming();
			s.setUrl(AppConfig.separatorAt + tmpUrl + "|" + tmpKey);
			s.setOrderPriority(String.valueOf(100-i));
			s.setSource("");
			s.setRespTime(String.valueOf(1));
			
			c.streamings.add(s);
			if(1 == i){
				c.url = AppConfig.separatorAt + tmpUrl + "|" + tmpKey;
			}
		}
	}

}

/**
 * Get a copy of a Channel object. 
 * @param c Channel to be cloned.
 * @return new instance with the same value
 */
	public static Channel cloneChannel(Channel c) {
		// The new list holds the same Streaming objects, so isTuned changes on the clone show in
		// the original. isUpdating, categoryIndex, streamOrderArray and isLastStream keep the new
		// Channel's values.
		Channel channel = new Channel();
		channel.id = c.id;
		channel.name = c.name;
		channel.number = c.number;
		channel.pinyin = c.pinyin;
		channel.url = c.url;
		// As parseChannel does, the list's invite area is kept for the HD switch.
		if (c.inviteArea != null && c.inviteArea.length() > 1) {
			AppConfig.inviteArea = c.inviteArea;
		}
		
		channel.streamings = new LinkedList<Streaming>(c.streamings);

			channel.deleted = c.deleted;
			channel.renamed = c.renamed;
			channel.logo = c.logo;
			channel.logoMD5 = c.logoMD5;
			channel.uuid = c.uuid;
			channel.matched = c.matched;
			channel.watchedTime = c.watchedTime;
			channel.favorite = c.favorite;
			channel.channelMode = c.channelMode;
			channel.category = c.category;
			channel.location = c.location;
			channel.time = c.time;
			channel.level = c.level;
			
		return channel;	
		
	}
	
	
	
	/**
	 * Parse the channel streamings and choose the one being used.
	 * @param c Channel to be assigned streaming to.
	 * @param isClicked Reset the tuning state of all streamings first.
	 * @return url of the chosen streaming.
	 */
	public static String pickStreamingUrl(final Channel c, boolean isClicked) {
		// While a background update is measuring response times, the list is bypassed and the
		// channel url is resolved directly.
		int index = 0;
		if (c.isUpdating) 
		{
			return resolveUrl(c);
		}
		
		// A click starts a fresh pass: every entry becomes eligible again and the recorded order
		// is cleared.
		if(isClicked){
			for(final Streaming s : c.streamings){
				s.isTuned = false;
			}
			c.isLastStream = false;
			c.streamOrderArray.clear();
		}

		Streaming streaming = null;
		int position = 0;
		// Tried entries and entries with response time 0 are skipped. The first entry at or under
		// AppConfig.fetchDelayMs is taken at once; otherwise the lowest time above that limit
		// wins. With limit T and times [0, T+50, T+20, T+30], the third entry is returned and 3 is
		// added to streamOrderArray.
		for(final Streaming s : c.streamings){
			position++;
			if(s.isTuned || 0 == s.getRespTime()) continue;
			if(s.getRespTime() > AppConfig.fetchDelayMs){
				if(null == streaming){
					streaming = s;
					index = position;
				} else if(s.getRespTime() < streaming.getRespTime()){
					streaming = s;
					index = position;
				}
			} else {
				s.isTuned = true;
				c.streamOrderArray.add(position); 
				// position exceeds size - 1 only for the last entry.
				if(position + 1 > c.streamings.size()){
					c.isLastStream = true;
				}
				// The stored url is returned as is, without going through resolveUrl.
				return s.getUrl();
			}
		}
		
		if(null != streaming){
			streaming.isTuned = true;
			c.streamOrderArray.add(index);
			return streaming.getUrl();
		}
		// Every entry is tried or unmeasured, so the list is marked exhausted and the channel url
		// is used instead.
		c.isLastStream = true;
		return resolveUrl(c);
	}
	
/**
 * Resolve the playable url of a channel.
 * @param c Channel contains the url
 * @return the resolved url
 */
	public static String resolveUrl(final Channel c) {
		// The first matching prefix wins, in the order hash, dollar, caret, at. Hash urls keep
		// their prefix and get the service session; the others have the prefix stripped before
		// resolving. A url with none of these prefixes is returned unchanged.
		String url = c.url;
		
		if(url.indexOf(AppConfig.separatorHash) == 0){
			url = XiaodouUtil.buildSessionUrl(url, ChannelManager.leServiceSession);
		} else if(url.indexOf(AppConfig.separatorDollar) == 0){
			url = url.substring(url.indexOf(AppConfig.separatorDollar) + AppConfig.separatorDollar.length());
			url = XiaodouUtil.resolveUrl(url);
		} else if(url.indexOf(AppConfig.separatorCaret) == 0){
			url = url.substring(url.indexOf(AppConfig.separatorCaret) + AppConfig.separatorCaret.length());
			url = XiaodouUtil.resolveProxyUrl(url);
		} else if(url.indexOf(AppConfig.separatorAt) == 0){
			url = url.substring(url.indexOf(AppConfig.separatorAt) + AppConfig.separatorAt.length());
			url = XiaodouUtil.resolveChannelUrl(url);
		}
		return url;
	}

	/**
	 * Synchronized on the class, so two callers cannot both see isUpdating as false and start two
	 * tasks; ChannelUpdateTask clears the flag when it finishes.
	 */
	public static synchronized void updateIfTimedOut(final Channel c) {
		if(c.isInfoTimeOut()){	
			if(!c.isUpdating){
				c.isUpdating = true;
				
				Thread updateThread = new Thread(new ChannelUpdateTask(c));
				AppConfig.runInBackground(updateThread);
			}	
		}
	}
}
