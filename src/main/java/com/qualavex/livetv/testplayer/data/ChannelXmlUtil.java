/*
 * Reads and writes whole text files in the app's private storage, with an optional flush of file
 * system buffers after a write. Neither method throws: a read failure returns null and a write
 * failure returns false, after logging.
 */
package com.qualavex.livetv.testplayer.data;

import android.content.Context;

import com.qualavex.livetv.testplayer.util.LogUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class ChannelXmlUtil {

	public static String readFile(Context context, String fileName) {
		String content = null;
		try {
			StringBuilder sb = new StringBuilder();
			FileInputStream fis = context.openFileInput(fileName);
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			String text;
			// readLine strips line breaks, so lines are joined with nothing between them: "a" and
			// "b" become "ab".
			while ((text = br.readLine()) != null) {
				sb.append(text);
			}
			content = sb.toString();
			if (fis != null)
				fis.close();
		} catch (Exception e) {
			LogUtil.logDebug("ChannelXmlUtil", "getStringFromFile " + e);
		}
		return content;
	}

	public static void syncDisk() {
		try {
			// Starts the external sync command twice without waiting for either to finish; failure
			// to start it is only printed.
			Runtime.getRuntime().exec("sync");
			// sync it more
			Runtime.getRuntime().exec("sync");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean writeFile(Context context, String fileName, String str, boolean sync) {
		boolean ret = true;
		try {
			// MODE_PRIVATE replaces any existing file of that name rather than appending.
			OutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			OutputStreamWriter osw = new OutputStreamWriter(fos);
			osw.write(str);
			osw.close();
			fos.close();
			if (sync) {
				syncDisk();
			}
		} catch (Exception e) {
			ret = false;
			LogUtil.logDebug("ChannelXmlUtil", "saveStringToFile " + e);
		}
		return ret;
	}
}
