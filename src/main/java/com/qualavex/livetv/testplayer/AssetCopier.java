/*
 * Copies one asset out of the APK's AssetManager to a file path and reports the result as a
 * boolean instead of throwing.
 */
package com.qualavex.livetv.testplayer;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopier {
	
	public static boolean copyAsset(AssetManager assetManager, String fromAssetPath, String toPath) {
		boolean ret = false;
		try (InputStream fi = assetManager.open(fromAssetPath)) {
			File f = new File(toPath);
			// The result of createNewFile is ignored, and FileOutputStream truncates any existing
			// file, so the copy overwrites the target.
			f.createNewFile();
			try (OutputStream fo = new FileOutputStream(toPath)) {
				StreamUtil.copy(fi,fo);
				fo.flush();
			}
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}
}
