package com.qualavex.livetv.testplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.DevUtil;
import com.qualavex.livetv.testplayer.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows a channel's screenshot and refreshes it on a timer; as the channel's listener it picks up
 * each new screen URL through onChanged.
 */
public class AutoRefreshImageView extends ImageView implements Channel.ScreenUrlChangedListener {
	public static final String TAG = AutoRefreshImageView.class.getName();
   
	Channel channel;
	String remoteImagePath;
	String localImagePath;
	RequestQueue requestQueue;
	int defaultImage; // to show when loading is failing
	Handler handler; // handler for main-thread message loop
	
	// auto-refresh timer
	private int refreshIntervalMs = 30 * 1000;
	private Timer refreshTimer;
	private TimerTask refreshTask;
	/**
	 * Guards against scheduling refreshTask twice, because a TimerTask that is already scheduled
	 * throws IllegalStateException if it is scheduled again.
	 */
	private boolean started = false;
	
	// image download error listener
	Response.ErrorListener errorListener = new AesCipher(this);

	/*
	 * constructor
	 */
	public AutoRefreshImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		defaultImage = -1;
		
		refreshTask = new RefreshTask(this);
		refreshTimer = new Timer();
	}

	/**
	 * start image refreshing
	 * @param handler - which handler to post refresh message on
	 */
	public void startRefresh(Handler handler) {
		if (started == false) {
			started = true;
			if (refreshTimer != null) {
				// A zero delay runs the first refresh at once, then every 30 s; with a fixed rate,
				// late runs are made up in quick succession.
				refreshTimer.scheduleAtFixedRate(refreshTask, 0, refreshIntervalMs);
			}
			this.handler = handler;
		}
	}
	
	/*
	 * listener handlers	
	 */	
	@Override
	public void onChanged() {
		if (channel != null) {
			setRemoteImagePath(channel.getScreenUrl());
		}
	}

	/* 
	 * overrides	
	 */
	@Override
	public void onDetachedFromWindow() {
		LogUtil.logDebug(TAG, "onDetachedFromWindow");
		
		// stop related resources
		this.handler = null;
		if (null != requestQueue) {
			requestQueue.cancelAll(this);
			requestQueue = null;
		}
		
		if (null != refreshTimer) {
			// A cancelled Timer cannot be reused, and the null leaves later startRefresh calls
			// with nothing to schedule.
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}
	/*
	 * save image to local file system
	 */
	final void saveScreenshot(String saveFilePath, Bitmap b) 
	{
		try {
			// paths ending with "e.jpg" are not saved
			if (saveFilePath.endsWith("e.jpg")) {
				return;
			}
			
			// save to file
			File saveFile = new File(saveFilePath);
			File fileDir = saveFile.getParentFile();
			fileDir.mkdirs();
			FileOutputStream fo = new FileOutputStream(saveFilePath);
			LogUtil.logDebug(TAG, "onResponse saveFilePath:"+saveFilePath);
			b.compress(Bitmap.CompressFormat.JPEG, 100, fo);
			fo.flush();
			fo.close();
				
			// decide if it is an error image
			Bitmap decoded = BitmapFactory.decodeFile(saveFilePath);
			boolean isError = DevUtil.isSimilarBitmap(decoded, TVPlayerApp.getInstance().getErrorBitmap());
			// delete the saved file if it is the error image
			if (isError) {
				saveFile.delete();	
			} 
				
			// show the image only when a handler is set and it is no error image
			if (null == handler || isError) {
				// Nothing else references the decoded bitmap here, so it is released at once.
				decoded.recycle();
			} else {
				// update current background
				handler.post(new BitmapRefreshRunnable(this, decoded));				
			} 			
		} catch (FileNotFoundException e) {		
			LogUtil.logDebug(TAG, "file not found: "+saveFilePath);
		} catch (IOException e2) {
			LogUtil.logDebug(TAG, "failed to save screencast pic: "+saveFilePath);
		}	
	}
	
	/*
	 * setters
	 */
	public void setChannel(Channel channelInfo) {
		channel = channelInfo;
		
		channel.setListener(this);
	}
	public Channel getChannel() {
		return channel;
	}	
	public void setDefaultImage(int resId) {
		defaultImage = resId;
	}
	public void setLocalImagePath(String path) {
		localImagePath = path;
	}
	public void setRemoteImagePath(String path) {
		LogUtil.logDebug(TAG, "setRemoteImagePath");
		// Both a null path and the text "null" in any case clear the path, and so does any path
		// containing "error".
		if (path == null|| path.compareToIgnoreCase("null") ==0) {
			LogUtil.logDebug(TAG, "setRemoteImagePath:null");
			remoteImagePath = null;
		} else {
			if (path != null && path.contains("error")) {
				remoteImagePath = null;
			} else {
				remoteImagePath = path;
			}
		}
	}
	public void setRequestQueue(RequestQueue requestQueue) {
		this.requestQueue = requestQueue;
	}	
	
	void showScaledBitmap(Bitmap bitmap)
    {
    	Bitmap b = Bitmap.createScaledBitmap(bitmap, AppConfig.getPreviewWidth(), AppConfig.getPreviewHeight(), true);
    	TVPlayerApp.getInstance().getChannelManager().getSource().putPreview(channel, b);
    	// The source is recycled once the scaled copy is stored; the image shown is the one read
    	// back from the data store.
    	bitmap.recycle();
    	setImageBitmap(TVPlayerApp.getInstance().getChannelManager().getSource().getPreviewImage(channel).getBitmap());	    
    }	
}
