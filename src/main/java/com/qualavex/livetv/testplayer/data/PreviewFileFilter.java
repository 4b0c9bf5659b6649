/*
 * Filename filter selecting one channel's snapshot files except those for the given timestamp.
 */
package com.qualavex.livetv.testplayer.data;

import java.io.File;
import java.io.FilenameFilter;

class PreviewFileFilter implements FilenameFilter{
	private String prefix;
	private String suffix;
	
	public PreviewFileFilter(PreviewStoreTask task, String pre, String suf){
		prefix = pre;
		suffix = suf;
	}

	@Override
	public boolean accept(File dir, String filename) {
		// With prefix "I7T" and suffix "100", "I7T90.jpg" is accepted and "I7T100.jpg" rejected;
		// "I7T1000.jpg" is also rejected because it starts with "I7T100".
		if(!filename.startsWith(prefix + suffix) && filename.startsWith(prefix)){
			return true;
		}
		return false;
	}

}
