/*
 * Loads and saves the favorite channels as one JSON object in the "favorchannellist" file, holding
 * a "version" number and a "channellist" array converted by ChannelHelper. saveFavorites writes
 * the JSON and then encodes the file with a "zwz" marker. loadFavorites checks for that marker,
 * decodes into a temporary copy when the marker is present, reads and parses that copy, then
 * deletes it. Failures are printed and produce an empty or partial list instead of an exception.
 */
package com.qualavex.livetv.testplayer.data;

import android.text.TextUtils;

import com.qualavex.livetv.testplayer.TVPlayerApp;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.ChannelHelper;
import com.qualavex.livetv.testplayer.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteChannels {
	
	private static final String TAG = FavoriteChannels.class.getName();
	
	public static ArrayList<Channel> loadFavorites()
	{
		ArrayList<Channel> ret = new ArrayList<Channel>();

		String fileName = "favorchannellist";
		
		try {
		    // Anything other than the marker, including a null result, means the file is read as
		    // plain text.
		    String tmp = FileUtil.readLastBytes("/data/data/com.qualavex.livetv.testplayer/files/favorchannellist", 3);
		    if (tmp != null && tmp.equals("zwz")) {
                // have encrypted
                FileUtil.decodeFile("/data/data/com.qualavex.livetv.testplayer/files/favorchannellist",
                        "/data/data/com.qualavex.livetv.testplayer/files/favorchannellist.tmp", 3);
                fileName = "favorchannellist.tmp";
            } else {
                fileName = "favorchannellist";
            }
		    String str = ChannelXmlUtil.readFile(TVPlayerApp.getInstance().getApplicationContext(), fileName);
		    
		    // Empty text leaves the result as the empty list.
		    if (!TextUtils.isEmpty(str))
		    {
	            JSONObject object = new JSONObject(str);
	            ret = parseChannels(object);
		    }
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		// Runs outside the try, so the temporary copy is removed even when reading or parsing
		// failed.
		if (!fileName.equals("favorchannellist")) {
            // remove temp file
            new File("/data/data/com.qualavex.livetv.testplayer/files/" + fileName).delete();
        }

		return ret;
	}
	
	
	public static ArrayList<Channel> parseChannels(JSONObject object)
	{
		ArrayList<Channel> r = new ArrayList<Channel>();
		
		try
		{
			// A missing or non-integer "version" throws and returns an empty list. If an entry
			// fails midway, the entries parsed before it are kept.
			int version = object.getInt("version");
			JSONArray array = object.getJSONArray("channellist");
			for (int i=0, ii=array.length(); i<ii; i++)
			{
			    r.add(ChannelHelper.parseChannel(array.getJSONObject(i)));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return r;
	}

	public static JSONObject toJson(List<Channel> channels)
	{
		JSONObject object = new JSONObject();
		
		try {
            // The version is always written as 1, and parseChannels requires this key to be
            // present.
            object.put("version", 1);

            JSONArray a = new JSONArray();

            for (Channel ch : channels) {
                a.put(ChannelHelper.toJson(ch));
            }
            object.put("channellist", a);
        } catch (JSONException e) {
            e.printStackTrace();
        }

		return object;
	}
	
	public static void saveFavorites(List<Channel> channels)
	{
		JSONObject object = toJson(channels);
		if (object != null)
		{
		    try {
		        String str = object.toString();
		        
	            // Writes the plain JSON first, because the encoding step below works on the file
	            // by its path in the app's files directory.
	            ChannelXmlUtil.writeFile(TVPlayerApp.getInstance().getApplicationContext(), "favorchannellist", str, true);
                // 加密
	            FileUtil.obfuscateFile("/data/data/com.qualavex.livetv.testplayer/files/favorchannellist",
	                    "zwz");
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}

}
