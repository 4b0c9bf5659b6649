/*
 * Application singleton that sets up process-wide player state. The constructor publishes the
 * instance and creates a Timer. onCreate writes display metrics into AppConfig, loads config and
 * the APK MD5, and resets user head info. Only in the main process does it then create
 * AppConfig.forceTvPlayer, the channel managers and the data cache, and afterwards it starts the
 * hourly task and location. Player overlays sit in a static list whose last entry getTvPlayer
 * returns, and periodic runnables share one single-thread scheduler.
 */
package com.qualavex.livetv.testplayer;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.forcetech.android.ForceTV;
import com.qualavex.livetv.testplayer.data.ChannelDataCache;
import com.qualavex.livetv.testplayer.data.ChannelManager;
import com.qualavex.livetv.testplayer.data.ChannelManagerImpl;
import com.qualavex.livetv.testplayer.data.ChannelManager2;
import com.qualavex.livetv.testplayer.util.Cs;
import com.qualavex.livetv.testplayer.util.DevUtil;
import com.qualavex.livetv.testplayer.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TVPlayerApp extends Application {

	static final String TAG = TVPlayerApp.class.getName();
	/**
	 * Set in the constructor, so getInstance returns null only before the Application object is
	 * built.
	 */
	static TVPlayerApp instance = null;
	
	public ChannelManager channelManager = null;
	public ChannelManagerImpl channelManagerImpl = null;
	private ChannelDataCache dataCache = null;
	/**
	 * Static and shared by the whole process; addTvPlayer appends even if the overlay is already
	 * present, and getTvPlayer reads the last entry.
	 */
	private static final LinkedList<PlayerOverlay> instances = new LinkedList<PlayerOverlay>(); 
	ActivityLifecycleHelper lifecycleHelper = new ActivityLifecycleHelper(this);
	Timer timer;
	/**
	 * Single thread, so polling and the hourly task never overlap, and a long run delays the
	 * other.
	 */
	private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	private ScheduledExecutorService backgroundScheduler = Executors.newScheduledThreadPool(1);
	/**
	 * Bound to the looper of the thread that constructs the Application.
	 */
	Handler handler = new Handler();
	public Object lock = new Object(); 
	public boolean dataReady = false; 
	/** Set once a channel plays; the screenshot path of ChannelTuneRunnable then stays off. */
	public volatile boolean playing = false;
	/** A player activity exists (between its onCreate and onDestroy). */
	public boolean playerActive = false;
	/**
	 * Volatile, so a write through setInProgress is seen by readers on other threads.
	 */
	volatile boolean inProgress = false;
	/**
	 * Fixed seed, so every run yields the same sequence of values.
	 */
	Random random = new Random(984528);
	TimerTask pollTask;
	TimerTask hourlyTask;
	public boolean debugEnabled = false;
	/**
	 * Filled lazily by getErrorBitmap; while the asset fails to load it stays null and each call
	 * tries again.
	 */
	private Bitmap errorBitmap = null;
	
	public TVPlayerApp() {
		super();
		instance = this;
		timer = new Timer();
	
	}

	/**
	 * Returns null when the asset cannot be opened; BitmapFactory also returns null for data it
	 * cannot decode.
	 */
	static public Bitmap loadAssetBitmap(Context context, String path) {
		Bitmap bitmap = null;
		AssetManager assetManager = context.getAssets();
		try (InputStream ims = assetManager.open(path)) {
			bitmap = BitmapFactory.decodeStream(ims);
		} catch (IOException e) {
			bitmap = null;
		}
		 return bitmap;
	}

	
	/**
	 * Finds this process's name by matching its pid against the running processes; returns null if
	 * nothing matches.
	 */
	private String getProcessName(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String processName = null;
        int pid = android.os.Process.myPid();

        for (RunningAppProcessInfo processInfo : processInfos) {
            if (processInfo.pid == pid) {
                processName = processInfo.processName;
                break;
            }
        }
        return processName;
}


	
	static public TVPlayerApp getInstance() {
		return instance;
	}
	
	private void initForceTv() {
		AppConfig.forceTvPlayer = new ForceTV(); 
		AppConfig.forceTvPlayer.a();
	}
	
	private void initDisplayMetrics() {
        WindowManager manager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        AppConfig.screenWidth = metrics.widthPixels;
        AppConfig.screenHeight = metrics.heightPixels;
        AppConfig.setPreviewWidth(this.getResources().
        		      getDimensionPixelOffset(R.dimen.tv_preview_channel_grid_item_width));
        AppConfig.setPreviewHeight(this.getResources().
        		      getDimensionPixelOffset(R.dimen.tv_preview_channel_grid_item_height));
    }
	
	/**
	 * Returns the most recently added overlay, or null when none is registered; having several
	 * only adds a log line.
	 */
	public PlayerOverlay getTvPlayer() {
		PlayerOverlay ret = null;
		if (instances.size() == 0)
			ret = null; 
		else if (instances.size() == 1) {
			ret = instances.getLast(); 
		} else {
			LogUtil.logDebug(TAG, "there is more than one TVPlayer Instance");
			ret = instances.getLast(); 
		}
		return ret;
	}

	/**
	 * Null is ignored; a second overlay is still appended after the log line.
	 */
	public void addTvPlayer(PlayerOverlay tvplayer) {
		if (tvplayer != null) {
			if (instances.size() > 0) {
				LogUtil.logDebug(TAG, "there is already TVPlayer Instance");
			}
			instances.addLast(tvplayer); 
		}
	}
    
	public void setInProgress(boolean inProgress) {
		this.inProgress = inProgress; 
	}
	
	/**
	 * Stores the hex MD5 of the installed APK file; on any exception AppConfig.apkMd5 keeps
	 * its previous value.
	 */
	public void loadApkMd5(){
		
		try {
			// Both lookups resolve this package, and sourceDir is the installed APK path that gets
			// hashed.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			PackageManager packageManager = this.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageInfo.packageName, 0);
			File file =new File(applicationInfo.sourceDir);
			AppConfig.apkMd5 = DevUtil.getHexStringMD5(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		
	}

	/**
	 * Removes one occurrence; an overlay not in the list only produces a log line.
	 */
	public void removeTvPlayer(PlayerOverlay tvplayer) {
		if (instances.contains(tvplayer)) {
			instances.remove(tvplayer); 
		} else {
			LogUtil.logDebug(TAG, "application didn't contain TVPlayer instance");
		}
	}
	
	public void initConfig() {
		AppConfig.hdKeyEncoder = new Cs();
		// Reads the saved address from the LivePref preferences, defaulting to an empty string.
		AppConfig.locationAddress = getSharedPreferences("LivePref", Context.MODE_PRIVATE).getString("Addr","");
			
		this.loadApkMd5(); //初始化apk的MD5值
	}
	
	public ChannelManager getChannelManager() {
		return channelManager;
	}

	public ChannelManager2 getChannelManagerImpl(){
		return channelManagerImpl;
	}
	
	public SharedPreferences getPreferences() {
		return SharedPrefsHolder.preferences;
	}
	
	public ChannelDataCache getDataStore() {
		return dataCache;
	}
	
	public Bitmap getErrorBitmap() {
		Bitmap errorBitmap = null;
		if (this.errorBitmap != null) {
			errorBitmap = this.errorBitmap;
		} else {
			
			this.errorBitmap = loadAssetBitmap(this, "error.jpg");
			errorBitmap = this.errorBitmap; 
		}
		return errorBitmap;
	}
	
	/**
	 * Runs hdFetchRunnable at once and then 900 seconds after each run finishes; every call adds
	 * another schedule.
	 */
	public void startPolling() {
		scheduler.scheduleWithFixedDelay((
				hdFetchRunnable),0,900, TimeUnit.SECONDS);
	}

	/**
	 * First run after one hour, then one hour after each run ends, on the same scheduler as
	 * polling.
	 */
	public void startHourlyTask() {
		scheduler.scheduleWithFixedDelay(umengInitRunnable,1,1, TimeUnit.HOURS);
	}

	/** The controller the platform's broadcasts reach: this application. */
	public TVPlayerApp getPlayerController() {
		return this;
	}

	/** After the box boots, the live player starts. */
	public void onBootCompleted() {
		startActivity(new Intent(this, TVPlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public boolean isInProgress() {
		return inProgress;
	}

	@Override
	public void onCreate() {
		String processName = getProcessName(this.getApplicationContext());
		initDisplayMetrics();
		this.initConfig();
		UserInfoManager.getInstance().resetHeadInfo();
		// In any other process of the app these objects are never created, so getChannelManager,
		// getChannelManagerImpl and getDataStore return null there.
		if (processName.equals(this.getApplicationInfo().processName)){
			this.initForceTv();
			channelManager = new ChannelManager(this.getApplicationContext());
			dataCache = new ChannelDataCache(this.getApplicationContext());
			channelManagerImpl = new ChannelManagerImpl(this.getApplicationContext());
			dataCache.reset();
		
		}
		super.onCreate();
		this.startHourlyTask();
		LocationHelper.getInstance().startLocation(this);
	}

	/**
	 * Field initializers run while the Application is constructed, so the runnables exist before
	 * onCreate schedules them.
	 */
	Runnable hdFetchRunnable = new HDChannelFetchRunnable(this);

	ChannelRefreshTask refreshTask = new ChannelRefreshTask(this);
	
	Runnable umengInitRunnable = new UmengInitRunnable(this);
	
}
