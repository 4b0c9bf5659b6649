/*
 * Writes each channel's current preview bitmap from a ChannelPreviewCache as a JPEG into the
 * private "screen_capture" directory on a background thread, then runs the TaskCallback on the UI
 * thread. Files are named I, channel id, T, timestamp, so a given snapshot is written at most once
 * and an existing file is kept. After all channels it flushes the disk once; the result is 1 when
 * the directory exists and 0 otherwise.
 */
package com.qualavex.livetv.testplayer.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PreviewStoreTask extends AsyncTask<ChannelPreviewCache, Void, Integer>{
	
	private String TAG = "ChannelPreviewsStoreTask";
	private Context context;
	File cacheDir = null;
	private TaskCallback callback;
	
	public PreviewStoreTask(Context ctx, TaskCallback cb){
		LogUtil.logDebug(TAG, "ChannelPreviewsStoreTask");
		context = ctx;
		callback = cb;
		// getDir creates the directory if it is missing, so storeChannelPreviews normally finds a
		// directory.
		cacheDir = context.getDir("screen_capture", Context.MODE_PRIVATE);
	}
	
	private void savePicture(Bitmap img, String filename){
		File picFile = null;
		BufferedOutputStream bos = null;
		try{
			// Channel id 7 with timestamp 1234 gives "I7T1234.jpg".
			picFile = new File(cacheDir, filename + ".jpg");
			if(!picFile.exists()){	
				picFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(picFile);
				bos = new BufferedOutputStream(fos);
				// JPEG quality 75; a false return is turned into an exception so the catch below
				// deletes the incomplete file.
				if (!img.compress(Bitmap.CompressFormat.JPEG, 75, bos)) {
					throw new IOException("compress failed: " + filename);
				}
				LogUtil.logDebug(TAG, "storePicture file: " + filename);
			}else{
				LogUtil.logDebug(TAG, "old file remains: " + filename);
			}
			// Closing here flushes the buffered bytes on the success path.
			if(null != bos)
				bos.close();
		}catch(Exception e){
			e.printStackTrace();
			if(null != bos){
				try{
					bos.close();
				}catch(IOException exe){
				}
			}
			// A partly written file would block any rewrite for this channel and timestamp.
			if(null != picFile){
				picFile.delete();
			}
		}
	}
	
	protected Integer storeChannelPreviews(ChannelPreviewCache... params){
		if(cacheDir.isDirectory()){
			// Only the first cache passed to execute is used, so at least one must be given.
			ChannelPreviewCache previews = params[0];
			
			ArrayList<Channel> chList = previews.getChannelList();
			
			for(int i = 0 ; i < chList.size() ; i++){
				//get picture file holder
				Channel ch = chList.get(i);
				BitmapHolder tmp = previews.getPreviewImage(ch);
				String filename = "I" + ch.id + "T" + String.valueOf(tmp.getTimestamp());
				savePicture(tmp.getBitmap(), filename);
				String pre = "I" + ch.id + "T";
				//cross-check old snapshots
				File[] files;
				files = cacheDir.listFiles(new PreviewFileFilter(this, pre, String.valueOf(tmp.getTimestamp())));
				if(files != null){
					for(int j = 0 ; j < files.length ; j++){
						@SuppressWarnings("unused")
						File temp = files[j];
						// older snapshots are left in place
					}
				}
			}
			
			//sync picture data
			ChannelXmlUtil.syncDisk();
			
			return 1;
		}
		
		return 0;
	}
	
	/**
	 * Invokes onDone whether the store returned 1 or 0.
	 */
	protected void onStoreFinished(Integer result){
		if(this.callback != null){
			callback.onDone();
		}
		super.onPostExecute(result);
	}

	@Override
	protected Integer doInBackground(ChannelPreviewCache... params) {
		// Runs on the AsyncTask worker thread; the returned value reaches onPostExecute on the UI
		// thread.
		return storeChannelPreviews(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		onStoreFinished(result);
	}

}
