/*
 * Runs a full-screen live TV player: onCreate builds the layout, starts a media HandlerThread,
 * starts the services and adds the browsing and preview views, and onResume registers receivers
 * and listeners with the shared ChannelManager and opens the channel preview. Playback goes
 * through switchChannel, which makes sure a video surface is attached on the main thread, and
 * startPlayback, which creates or resets the single MediaPlayer and prepares it asynchronously
 * under a timeout. onPrepared starts the player, onCompletion reopens the same URL, and onError
 * passes recovery to the media handler. stopPlayback and onPause undo this, and onDestroy saves
 * the port, counter and address to the "LivePref" preferences.
 */
package com.qualavex.livetv.testplayer;

import event.dispatch.core.EventDispatcher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.letv.pp.service.LeService;
import com.qualavex.livetv.testplayer.data.BitmapCallback;
import com.qualavex.livetv.testplayer.data.ChannelManager;
import com.qualavex.livetv.testplayer.data.Refreshable;
import com.qualavex.livetv.testplayer.linerview.TVChannelLinerView;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.ChannelHelper;
import com.qualavex.livetv.testplayer.util.LogUtil;
import com.qualavex.livetv.testplayer.util.ScreenSaverHelper;
import com.qualavex.livetv.testplayer.widget.BlurDialog;
import com.qualavex.livetv.testplayer.widget.TVSurfaceViewParent;
import com.qualavex.livetv.testplayer.widget.VideoSurfaceView;
import com.prilerio.SCClient;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVPlayerActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, PlayerOverlay {
	/**
	 * Reset to 0 in each onCreate and only read through getEventCounter.
	 */
	private static int			eventCounter	= 0;
	public static long getEventCounter() {
		return eventCounter;
	}

	/**
	 * Set to the newest instance in onCreate, so static callers reach whichever player was created
	 * last.
	 */
	public static Activity		currentActivity;
	public static boolean		isEnabled		= true;
	public static final int[]	tileOffsets		= { 60, 240, 540, 960 };

	static final String TAG = TVPlayerActivity.class.getName();
	/**
	 * Holds the same Bitmap reference as screenshot once keepScreenshot runs, so it outlives the
	 * instance that stored it until clearCachedBitmap is called.
	 */
	private static Bitmap	cachedBitmap	= null;

	FrameLayout					rootLayout;
	LoadingView					launchLoadingView;
	LoadingView					loadingView;
	LoadingView					bufferingView;
	TVChannelLinerView			channelLinerView;
	public TVChannelBrowsingView	channelBrowsingView;
	/**
	 * Static and assigned in initViews; switchChannel reaches it through the class name to hide it
	 * when a channel starts.
	 */
	public static TVChannelPreviewView	channelPreviewView;

	LeService					leService;
	SCClient					scClient;

	BlurDialog					tvDialog;
	private BlurDialog			secondaryDialog;

	private AudioManager		audioManager;

	public ChannelManager			dataStore;

	/**
	 * -1 means no port is saved. onSaveInstanceState moves portNumber here and sets portNumber to
	 * -1, and onResume moves it back.
	 */
	private int					savedPort		=	-1;

	int							MAXTRY			= 15;

	/**
	 * Captured in onCreate. switchChannel and stopPlayback compare the calling thread with it to
	 * decide whether to run a surface task directly or post it and wait.
	 */
	private long				mainThreadId;

	/**
	 * Volatile because it is written by startPlayback and stopPlayback, which may run on threads
	 * other than main. While it is set, the same object is also stored in the app's
	 * channelManager.mediaPlayer.
	 */
	public volatile MediaPlayer	mediaPlayer;
	private boolean				isSearching		= false;
	/**
	 * Created lazily by startSearch and posted with a 10 second delay. cancelSearch and
	 * dismissDialogs remove it.
	 */
	private ActivityDelegateRunnable searchTimeoutTask;

	boolean						isSwitching;

	public String				currentUrl;
	public Channel				currentChannel;

	private HandlerThread		mediaThread;
	/**
	 * Handles messages on mediaThread's looper. onResume sends message 1 and onError sends message
	 * 4. onDestroy sets it to null, so a later onError sends nothing.
	 */
	MediaPlayerHandler			mediaHandler;
	private Handler				mainHandler;
	LayoutInflater				layoutInflater;
	VideoSurfaceView			previewSurface;
	SurfaceHolder				surfaceHolder;

	boolean						hasError		= false;
	boolean						isPreparing		= false;

	/**
	 * Created while the activity is constructed, on the main thread. It carries the play timeout,
	 * the surface tasks and the delayed status checks.
	 */
	public Handler				handler			= new Handler();

	long						lastTime		= 0;

	private UpdateManager			updateManager;

	int							inputSource;
	int							portNumber;
	int							inputFrameRate;

	ImageView					screenCover;

	TVSurfaceViewParent			surfaceParent;
	View						searchPanel;

	/**
	 * Monitors that switchChannel and stopPlayback wait on for at most 1000 ms while their posted
	 * surface task runs on the main thread.
	 */
	Object						addLock			= new Object();
	Object						removeLock		= new Object();

	IntentFilter				timingChangeFilter		= new IntentFilter("com.qualavex.livetv.timingchange");

	private Bitmap				screenshot		= null;

	/**
	 * Set true by switchChannel and false by stopPlayback.
	 */
	boolean						isPlayRequested	= false;
	/**
	 * False from prepareAsync until onPrepared.
	 */
	boolean						isReady			= true;
	/**
	 * True between onPause and the end of the next onResume.
	 */
	private volatile boolean	isPaused			= false;

	/**
	 * Created at the end of onCreate. onDestroy saves preferences only when it is non-null, which
	 * is when onCreate got that far.
	 */
	SharedPreferences.Editor	prefsEditor		= null;

	/**
	 * Set by the first startPlayback after a stop and cleared by stopPlayback, which reports the
	 * time from playStartTime to playEndTime for this name.
	 */
	private String				channelName;
	private long				playStartTime;
	private long				playEndTime;

	/**
	 * Posted after each prepareAsync with AppConfig.connectTimeoutMs as the delay.
	 */
	private Runnable			playTimeoutTask	= new PlayerStatusTask(this);

	Runnable					bufferTask		= new ResumeCheckTask(this);
	Runnable					statusCheckTask	= new PicReadyCheckRunnable(this);

	private Runnable			surfaceAddTask	= new VideoSurfaceAddRunnable(this);
	private Runnable			surfaceRemoveTask	= new VideoSurfaceRemoveRunnable(this);

	/**
	 * Removed from the handler in onPause.
	 */
	Runnable					homeTask	= new SendMessageRunnable(this);

	private View.OnKeyListener	keyListener	= new RootKeyListener(this);
	private BroadcastReceiver	timingReceiver	= new TimingChangeReceiver(this);
	private BroadcastReceiver	homeKeyReceiver	= new HomeKeyReceiver(this);
	Runnable					pendingTask		= new HideLaunchPanelTask(this);
	Toast toast;

	private void registerTimingReceiver() {
		this.getApplicationContext().registerReceiver(timingReceiver, timingChangeFilter);
	}

	/**
	 * Maps port types 0 to 4 to their input name strings. Any other value returns null.
	 */
	String getInputSourceName(int portType) {
		String inputName = null;
		final Resources resources = getResources();
		switch (portType) {
		case 0:
			inputName = resources.getString(R.string.input_source_name_tv);
			break;
		case 1:
			inputName = resources.getString(R.string.input_source_name_av);
			break;
		case 2:
			inputName = resources.getString(R.string.input_source_name_hdmi1);
			break;
		case 3:
			inputName = resources.getString(R.string.input_source_name_hdmi2);
			break;
		case 4:
			inputName = resources.getString(R.string.input_source_name_vga);
			break;
		}
		return inputName;
	}

	/**
	 * The try absorbs the IllegalArgumentException that Android throws when the receiver is not
	 * registered, for example when onPause runs twice without an onResume between them.
	 */
	private void unregisterTimingReceiver() {
		try {
			this.getApplicationContext().unregisterReceiver(timingReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only while searchPanel is visible, the text goes to ToastRunnable on the UI thread and true
	 * is returned, so showToast then skips its own Toast.
	 */
	private boolean tryShowMessage(String str) {
		boolean result = false;
		if (searchPanel != null && searchPanel.getVisibility() == View.VISIBLE) {
			runOnUiThread(new ToastRunnable(this, str));
			result = true;
		}
		return result;
	}

	private void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	/**
	 * Registered on the activity context, while the timing receiver uses the application context.
	 * Each is unregistered on the same context it was registered on.
	 */
	private void registerHomeKeyReceiver() {
		IntentFilter filter = new IntentFilter("com.duokan.intent.action.HOME_KEY");
		registerReceiver(homeKeyReceiver, filter);
	}

	private void unregisterHomeKeyReceiver() {
		try {
			unregisterReceiver(homeKeyReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopDataListening() {
		dataListener.stop();
	}

	void clearChannelFilter() {
		dataStore.setChangeListener((Refreshable) null);
	}

	/**
	 * Clamps the music stream level plus delta to 0..max and applies the ratio as the player's own
	 * volume. The system stream level is not changed. For example, current 7, delta +1 and max 15
	 * give 8/15, about 0.53. Current 15 with +1 is clamped to 15 and gives 1.0.
	 */
	private void adjustVolume(int delta) {
		int streamType = AudioManager.STREAM_MUSIC;
		int current = audioManager.getStreamVolume(streamType);
		int max = audioManager.getStreamMaxVolume(streamType);
		LogUtil.logDebug(TAG, "KEYCODE_VOLUME_UP current=" + current + ", step=" + delta + ", max=" + max);
		current += delta;
		if (current < 0) {
			current = 0;
		} else if (current > max) {
			current = max;
		}
		float volume = ((float) current) / max;
		if (null != mediaPlayer) {
			try {
				LogUtil.logDebug(TAG, "set media volume=" + volume);
				mediaPlayer.setVolume(volume, volume);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void logMessage(String str) {
		LogUtil.logDebug(TAG, str);
	}


	/**
	 * True only when the preview is visible and in tune-fast mode. The volume keys are then
	 * consumed without changing the volume.
	 */
	private boolean isPreviewVisible() {
		return (channelPreviewView.getVisibility() == View.VISIBLE && channelPreviewView.isTuneFast());
	}

	final void refreshInputSource() {
		updateInputSource(inputSource);
	}

	final void updateInputSource(final int currentSource) {
		runOnUiThread(new InputSourceUpdateRunnable(this, currentSource));
	}

	final void resetUiState() {
		runOnUiThread(new ActivityUpdateTask(this));
	}

	final void clearUiPlaceholder() {
	}
	/**
	 * Removing the pending timeout before posting it again makes a repeated call restart the 10
	 * second window instead of stacking timeouts.
	 */
	final void startSearch() {
		LogUtil.logDebug(TAG, "startSearchSignal");
		isSearching = true;
		mainHandler.removeCallbacks(searchTimeoutTask);
		if (searchTimeoutTask == null) {
			searchTimeoutTask = new ActivityDelegateRunnable(this);
		}
		mainHandler.postDelayed(searchTimeoutTask, 10 * 1000);
	}
	final boolean isSearchActive() {
		return isSearching;
	}
	final void cancelSearch() {
		isSearching = false;
		if (searchTimeoutTask != null) {
			mainHandler.removeCallbacks(searchTimeoutTask);
		}
		if (tvDialog != null && tvDialog.isShowing()) {
			tvDialog.cancel();
		}
	}
	/**
	 * Closes secondaryDialog first. The dialog is built once, can't be cancelled by the user, and
	 * can only be closed through its confirm button, which uses FinishOnClickListener. Later calls
	 * show the same instance again.
	 */
	final void showTvDialog() {
		if (secondaryDialog != null && secondaryDialog.isShowing()) {
			secondaryDialog.cancel();
		}
		if (tvDialog != null) {
			tvDialog.show();
		} else {
			tvDialog = new BlurDialog(this, R.style.TVDialog);
			tvDialog.setContentView(R.layout.tv_dialog);
			tvDialog.setCancelable(false);
			tvDialog.setPositiveButton(R.id.button_confirm, new FinishOnClickListener(this));
			tvDialog.setOnShowListener(new DialogShowListener(this));
			tvDialog.getWindow().setWindowAnimations(R.style.TVDialog);
			tvDialog.show();
		}
	}
	/**
	 * Cancels the previous Toast even when the message goes to the search panel instead.
	 */
	final void showToast(String str, boolean shortPeriod) {
		if (null != toast) {
			toast.cancel();
		}
		if (tryShowMessage(str)) {
			return;
		}
		toast = Toast.makeText(this, str, shortPeriod ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
		toast.show();
	}
	static public Bitmap getCachedBitmap() {
		return cachedBitmap;
	}
	public static void clearCachedBitmap() {
		cachedBitmap = null;
	}

	/** Keeps the latest screenshot of the preview sweep; TVDataProvider hands it out. */
	final void keepScreenshot(Bitmap bitmap) {
		screenshot = bitmap;
		// Both fields get the same reference, so recycling one of them affects the other as well.
		cachedBitmap = bitmap;
	}

	/**
	 * Copies each asset under "pic" into dataDir/pic only if that file is missing, so existing
	 * copies are kept. An IOException ends the loop and the remaining files are skipped.
	 */
	private void copyAssetsToData() {
		try {
			for (String fileName : getAssets().list("pic")) {
				String targetPath = TVPlayerApp.getInstance().getApplicationInfo().dataDir + "/pic/" + fileName;
				File targetFile = new File(targetPath);
				if (!targetFile.exists()) {
					AssetCopier.copyAsset(getAssets(), "pic/" + fileName, targetPath);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like cancelSearch, and also closes secondaryDialog. onPause uses it so no dialog stays open
	 * over a paused player.
	 */
	private void dismissDialogs() {
		mainHandler.removeCallbacks(searchTimeoutTask);
		isSearching = false;
		if (tvDialog != null && tvDialog.isShowing()) {
			tvDialog.cancel();
		}
		if (secondaryDialog != null && secondaryDialog.isShowing()) {
			secondaryDialog.cancel();
		}
	}

	private void initViews() {
		LogUtil.logDebug(TAG, "postInit>>");
		// Cleared so that switchChannel's check attaches a new surface on the first play.
		previewSurface = null;

		surfaceParent = (TVSurfaceViewParent) findViewById(R.id.video_surface_parent);
		channelBrowsingView = TVChannelBrowsingView.create(this);
		// The browsing view is added before the preview view, so the FrameLayout draws the preview
		// above it.
		rootLayout.addView(channelBrowsingView);
		LogUtil.logDebug(TAG, "mChannelBrowsingView done");
		channelPreviewView = TVChannelPreviewView.create(this);
		rootLayout.addView(channelPreviewView);
		LogUtil.logDebug(TAG, "postInit<<");
	}


	/**
	 * Creates the liner view on first use. It clears the change listener before recording history
	 * and showing the list for port.
	 */
	public void showChannelLiner(int port) {
		if (channelLinerView == null) {
			channelLinerView = TVChannelLinerView.createView(this);
			rootLayout.addView(channelLinerView);
		}
		clearChannelFilter();
		dataStore.addHistory();
		clearPendingState();
		channelLinerView.showChannelList(null, port);
	}

	/**
	 * The first call creates the player, wires all four listeners to this activity and adds the
	 * loading and buffering views on the UI thread if they are not attached. Later calls stop and
	 * reset the same player. Because channelName is only set when empty, restarts from
	 * onCompletion or playNext keep the first start time until stopPlayback.
	 */
	public void startPlayback(String url) {
		try {
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				TVPlayerApp.getInstance().channelManager.mediaPlayer = mediaPlayer;

				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				LogUtil.logDebug(TAG, "bsp play 0");
				mediaPlayer.setDisplay(surfaceHolder);
				LogUtil.logDebug(TAG, "bsp play 1");

				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnInfoListener(this);
				mediaPlayer.setOnCompletionListener(this);

				if (loadingView == null || loadingView.getParent() == null) {
					runOnUiThread(new LoadingViewInflateTask(this));
				}
				if (bufferingView == null || bufferingView.getParent() == null) {
					runOnUiThread(new BufferViewInflateTask(this));
				}
			} else {
				LogUtil.logDebug(TAG, "bsp play 4");
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.reset();
				LogUtil.logDebug(TAG, "bsp play 5");
			}
			mediaPlayer.setDataSource(url);
			LogUtil.logDebug(TAG, "bsp play 7");
			isPreparing = false;
			mediaPlayer.prepareAsync();
			isReady = false;
			// If onPrepared has not come after connectTimeoutMs, playTimeoutTask runs.
			handler.postDelayed(playTimeoutTask, AppConfig.connectTimeoutMs);
			if (TextUtils.isEmpty(channelName)) {
				channelName = currentChannel.name;
				playStartTime = System.currentTimeMillis();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			LogUtil.logDebug(TAG, "bsp starting media player error");
			logMessage("create mediaplayer error");
			try {
				// 240 / 2 is a 120 ms pause before releasing the failed player.
				Thread.sleep(240 / 2);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {
				mediaPlayer.release();
			} catch (Exception e2) {
				e2.printStackTrace();
			} finally {
				// In finally, so the error task runs even when release throws.
				runOnUiThread(new PlaybackErrorRunnable(this));
			}
		}
	}

	/**
	 * Synchronized on the activity, the same monitor as stopPlayback, so a switch and a stop never
	 * run at the same time. With a player present and no forceRetry, only the flag is set. An
	 * empty url changes nothing else. Only forceRetry calls startPlayback here. Otherwise the
	 * method only makes sure a visible surface is attached.
	 */
	synchronized public void switchChannel(String url, Channel channel, boolean forceRetry) {
		isPlayRequested = true;
		if (mediaPlayer != null && !forceRetry) {
			LogUtil.logDebug(TAG, "already playing...");
		} else if (url.length() > 0) {
			currentUrl = url;
			currentChannel = channel;
			TVPlayerActivity.channelPreviewView.setVisibility(View.INVISIBLE);
			LogUtil.logDebug(TAG, "bsp mSurfaceParent.getChildCount()=" + surfaceParent.getChildCount());
			if (forceRetry) {
				this.currentChannel = channel;
				this.currentUrl = url;
				startPlayback(url);
			} else {
				// A surface is added when the parent has no child, none has been created, or the
				// current one is hidden.
				if ((surfaceParent.getChildCount() == 0 || previewSurface == null || previewSurface.getVisibility() != View.VISIBLE)) {
					if (mainThreadId == Thread.currentThread().getId()) {
						surfaceAddTask.run();
					} else {
						handler.post(surfaceAddTask);
						try {
							synchronized (addLock) {
								LogUtil.logDebug(TAG, "mSurfaceAddLock.wait ...");
								// This wait holds the activity monitor as well, so other
								// synchronized calls block for up to a second.
								addLock.wait(1000);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					LogUtil.logDebug(TAG, "bsp video surface added");
				}
			}
			LogUtil.logDebug(TAG, "bsp mpPlay<<");
		}
	}

	/**
	 * Clears the change listener before showing the preview. isHardKey is passed through to
	 * showPreview.
	 */
	public void launchChannelPreview(boolean isHardKey) {
		LogUtil.logDebug(TAG, "launchChannelPreview");
		clearChannelFilter();
		LogUtil.logDebug(TAG, "set media volume=0");
		channelPreviewView.showPreview(isHardKey);
	}

	public void showChannelSearchDialog() {
		LogUtil.logDebug(TAG, "showChannelSearchDialog");
		LogUtil.logDebug(TAG, "bsp before launchChannelScan");
		showChannelPreview();
	}

	public void showChannelPreview() {
		launchChannelPreview(false);
	}

	/**
	 * Mutes the player only. stopPlayback calls this first, so audio stops before the surface is
	 * removed.
	 */
	@Override
	public void hide() {
		LogUtil.logDebug(TAG, "set media volume=0");
		if (null != mediaPlayer) {
			mediaPlayer.setVolume(0, 0);
		}
	}

	/**
	 * Restores the player volume to the music stream's level as a fraction of its maximum, capped
	 * at 1.0. For example, 10 of 15 gives about 0.67.
	 */
	@Override
	public void reset() {
		float volume = 1.0F;
		float ratio = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (!(ratio > 1.0F)) {
			volume = ratio;
		}
		if (null != mediaPlayer) {
			LogUtil.logDebug(TAG, "set media volume=" + volume);
			mediaPlayer.setVolume(volume, volume);
		}
	}


	/**
	 * Reopens the same URL, so a stream that ends, or fails with onError returning false, is
	 * started again.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (currentUrl != null && currentUrl.length() > 0) {
			startPlayback(currentUrl);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.logDebug(TAG, "onCreated");
		super.onCreate(savedInstanceState);
		TVPlayerApp.getInstance().addTvPlayer(this);

		// Recorded before anything else so later thread checks compare against the UI thread.
		mainThreadId = Thread.currentThread().getId();
		File newFile = new File(AppConfig.picDir);
		if (!newFile.exists() || !newFile.isDirectory()) {
			newFile.mkdirs();
		}

		currentActivity = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		// Guards portNumber together with getPortNumber and readSourceExtras, which lock the same
		// monitor.
		synchronized (this) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			dataStore = TVPlayerApp.getInstance().getChannelManager();
			inputSource = 0;
			portNumber = 0;
			inputFrameRate = 60;
			LogUtil.logDebug(TAG, "mInputFrameRate onCreated:" + inputFrameRate);
		}
		// Runs before the views exist. The port from the launch intent is taken here.
		readSourceExtras(getIntent());

		mediaThread = new HandlerThread("MediaplayerThread");
		mediaThread.start();
		mediaHandler = new MediaPlayerHandler(this, mediaThread.getLooper());
		mainHandler = new Handler(getMainLooper());
		layoutInflater = LayoutInflater.from(this);

		rootLayout = (FrameLayout) layoutInflater.inflate(R.layout.tv_plain_view, null);
		setContentView(rootLayout);
		screenCover = (ImageView) findViewById(R.id.screen_cover);

		rootLayout.setOnKeyListener(keyListener);
		initServices();

		copyAssetsToData();

		eventCounter = 0;
		SharedPreferences prefs = getSharedPreferences("LivePref", MODE_PRIVATE);
		AppConfig.localPort = prefs.getInt("PNum", 0);
		if (AppConfig.locationAddress == null || AppConfig.locationAddress.length() <= 0) {
			AppConfig.locationAddress = prefs.getString("Addr", "");
		}
		AppConfig.sessionCount = prefs.getLong("Cc", 0);
		// The local port is kept within 5001..5010. Anything else, including the default 0 on first
		// run, becomes 5001.
		if (AppConfig.localPort < 5001 || AppConfig.localPort > 5010) {
			AppConfig.localPort = 5001;
		}
		prefsEditor = prefs.edit();
		initViews();
		TVPlayerApp.getInstance().playerActive = true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * Sets mediaHandler to null before quitting its thread, so a late onError can't send to a dead
	 * looper. The address is written only when the stored value has at most 4 characters and the
	 * one in memory is non-empty. commit writes synchronously before the activity finishes.
	 */
	@Override
	protected void onDestroy() {
		LogUtil.logDebug(TAG, "onDestory");
		TVPlayerApp.getInstance().removeTvPlayer(this);
		releaseServices();
		handler.removeCallbacks(cleanupTask);
		handler.removeCallbacks(surfaceAddTask);
		mediaHandler = null;
		mediaThread.quit();
		mediaThread = null;
		dataStore.setActivity((TVPlayerActivity) null);
		dataStore.setChannels((List<Channel>) null);
		if (screenshot != null) {
			screenshot.recycle();
			screenshot = null;
		}
		if (prefsEditor != null) {
			// Incremented once per destroy and saved as "Cc" next to the local port.
			AppConfig.sessionCount += 1L;
			prefsEditor.putLong("Cc", AppConfig.sessionCount);
			prefsEditor.putInt("PNum", AppConfig.getLocalPort());
			SharedPreferences sp = getSharedPreferences("LivePref", MODE_PRIVATE);
			String url = sp.getString("Addr", "");
			if (url.length() <= 4 && AppConfig.locationAddress.length() > 0) {
				prefsEditor.putString("Addr", AppConfig.locationAddress);
			}
			prefsEditor.commit();
		}
		TVPlayerApp.getInstance().playerActive = false;
		super.onDestroy();
	}

	private Runnable cleanupTask = new EmptyTask(this);

	/**
	 * Only logs the key and the focused view before normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		LogUtil.logDebug(TAG, "dispatchKeyEvent keycode=" + event.getKeyCode() + ", action=" + event.getAction());
		View currentFocus = getCurrentFocus();
		LogUtil.logDebug(TAG, "Current focus = " + currentFocus);
		return super.dispatchKeyEvent(event);
	}

	// All touch input is swallowed.
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * Clears the app-wide player reference and playing flag, stops playback, detaches the loading
	 * view and gives focus back to the preview.
	 */
	public void exitPlayback() {
		TVPlayerApp.getInstance().channelManager.mediaPlayer = null;
		TVPlayerApp.getInstance().playing = false;
		stopPlayback();
		if (loadingView != null && loadingView.getParent() != null) {
			rootLayout.removeView(loadingView);
		}
		channelPreviewView.requestFocus();
	}

	/**
	 * Returning false makes Android's MediaPlayer call onCompletion next, which reopens
	 * currentUrl. Channels that are not stream-out also get message 4 on the media handler.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		hasError = true;
		LogUtil.logDebug(TAG, "Media Player OnError what=" + what + ", extra=" + extra);
		logMessage("mediaplayer died. restart ...");
		if (currentChannel != null && !currentChannel.isStreamOut()) {
			if (mediaHandler != null) {
				mediaHandler.sendEmptyMessage(4);
			}
		}
		return false;
	}

	/**
	 * Reached only while registered with EventDispatcher, between onResume and onPause.
	 */
	public void onEventMainThread(LocationHelper message) {
		channelPreviewView.hideHint();
	}

	/**
	 * Buffering start shows the buffering view only when the loading view is detached, so the two
	 * never stack. Buffering end always hides it.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && loadingView.getParent() == null) {
			bufferingView.setVisibility(View.VISIBLE);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			bufferingView.setVisibility(View.GONE);
		}
		LogUtil.logDebug(TAG, "onInfo waht:" + what);
		return false;
	}

	/**
	 * Volume keys change the player volume except when the tune-fast preview is visible, where
	 * they are consumed. Every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyConsumed = false;
		LogUtil.logDebug(TAG, "Activity onKeyDown keycode=" + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (!isPreviewVisible()) {
				adjustVolume(1);
			} else {
				keyConsumed = true;
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (!isPreviewVisible()) {
				adjustVolume(-1);
			} else {
				keyConsumed = true;
			}
			break;
		default:
			keyConsumed = super.onKeyDown(keyCode, event);
			break;
		}
		return keyConsumed;
	}

	/**
	 * Matches onKeyDown: releases of volume keys are consumed while the preview is visible, and
	 * return false otherwise.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean keyConsumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (!isPreviewVisible()) {
			} else {
				keyConsumed = true;
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (!isPreviewVisible()) {
			} else {
				keyConsumed = true;
			}
			break;
		default:
			keyConsumed = super.onKeyUp(keyCode, event);
			break;
		}
		return keyConsumed;
	}

	/**
	 * Reads the source extras again and brings the surface parent back on screen.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		LogUtil.logDebug(TAG, "onNewIntent port=" + dataStore.getCurrentPort());
		readSourceExtras(intent);
		surfaceParent.setX(0);
		surfaceParent.setY(0);
		super.onNewIntent(intent);
	}

	/**
	 * Undoes onResume roughly in reverse. Playback stops, data is stored and uploaded, the surface
	 * parent is moved off screen to x 2000 instead of being removed, and listeners, receivers,
	 * toast, dialogs and event registration are dropped.
	 */
	@Override
	protected void onPause() {
		LogUtil.logDebug(TAG, "onPause");
		stopPlayback();
		dataStore.storeAndUpload(getApplicationContext(), false);
		dataStore.start();
		surfaceParent.setX(2000);
		surfaceParent.setY(0);
		resetUiState();
		dataStore.setChangeListener((Refreshable) null);
		dataStore.setPreviewCallback((BitmapCallback) null);
		dataStore.unregister(this);
		unregisterHomeKeyReceiver();
		unregisterTimingReceiver();
		ScreenSaverHelper.enableScreenSaver(this);
		handler.removeCallbacks(homeTask);
		cancelToast();
		dismissDialogs();
		EventDispatcher.getInstance().unregister(this);
		super.onPause();
		AppConfig.pauseStats(this);
		isPaused = true;
	}

	/**
	 * Clears the error and preparing flags, removes the loading view on the UI thread and starts
	 * the player unless it is already playing.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		LogUtil.logDebug(TAG, "onPrepared");
		hasError = false;
		isReady = true;
		isPreparing = false;
		runOnUiThread(new RemoveLoadingTask(this));
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
		}
	}

	/**
	 * Restores any port saved by onSaveInstanceState. With no channels it adds a launch loading
	 * view and opens the preview. If the preview isn't initialised it loads its data first.
	 * Otherwise it just shows and focuses the grid. A status check is posted after 1 s while
	 * previews are still missing.
	 */
	@Override
	protected void onResume() {
		LogUtil.logDebug(TAG, "onResume123");
		if (-1 != savedPort) {
			portNumber = savedPort;
			savedPort = -1;
		}
		if (-1 != savedPort) {
			portNumber = savedPort;
			savedPort = -1;
		}
		surfaceParent.setX(0F);
		surfaceParent.setY(0F);
		screenCover.setVisibility(View.GONE);
		dataStore.register(this);

		registerTimingReceiver();
		registerHomeKeyReceiver();
		dataStore.setChangeListener(dataListener);
		dataStore.setPreviewCallback(screenshotCallback);

		rootLayout.requestFocusFromTouch();
		if (mediaHandler != null) {
			mediaHandler.sendEmptyMessage(1);
		}
		if (this.dataStore.getChannels().size() == 0) {
			launchLoadingView = (LoadingView) layoutInflater.inflate(R.layout.app_launch_loading, rootLayout, false);
			rootLayout.addView(launchLoadingView);
			launchLoadingView.startLoading();
			showChannelSearchDialog();
		} else if (!channelPreviewView.isInitialized()) {
			channelPreviewView.initData();
			showChannelSearchDialog();
		} else {
			channelPreviewView.setVisibility(View.VISIBLE);
			channelPreviewView.gridLayout.requestFocus();
		}
		if (dataStore == null || !dataStore.hasEnoughPreviews()) {
			handler.postDelayed(statusCheckTask, 1000);
		}
		dataStore.setActivity(this);
		updateManager = new UpdateManager(this);
		updateManager.start();
		LogUtil.logDebug(TAG, "onResume done");
		super.onResume();
		AppConfig.resumeStats(this);
		isPaused = false;
		EventDispatcher.getInstance().register(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedState) {
		LogUtil.logDebug(TAG, "onSaveInstanceState");
		// Moves the port aside and marks it -1 until onResume puts it back.
		savedPort = portNumber;
		portNumber = -1;
		super.onSaveInstanceState(savedState);
	}

	@Override
	protected void onStart() {
		LogUtil.logDebug(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		LogUtil.logDebug(TAG, "onStop>>");
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LogUtil.logDebug(TAG, "onWindowFocusChanged:" + hasFocus);
		if (hasFocus && rootLayout != null) {
			if (!rootLayout.hasFocus()) {
				rootLayout.requestFocusFromTouch();
			}
		}
	}

	/**
	 * Keeps the result of LeService.a() in ChannelManager.leServiceSession and publishes the
	 * initialised SCClient through AppConfig.scClient.
	 */
	public void initServices() {
		leService = new LeService();
		ChannelManager.leServiceSession = LeService.a();
		scClient = new SCClient();
		scClient.init();
		AppConfig.scClient = scClient;
	}

	/**
	 * Clearing AppConfig.scClient at the end makes a second call skip the stop and the background
	 * task.
	 */
	public void releaseServices() {

		if (leService != null) {
			LeService.b();
		}
		if (AppConfig.scClient != null) {
			// Sends the local port offset by 20000, so 5001 becomes 25001.
			AppConfig.scClient.stop(AppConfig.getLocalPort() + 20000);
			AppConfig.runInBackground(new Thread(new PlayerCallTask(this)));
			AppConfig.scClient = null;
		}
	}

	/**
	 * Installed as the change listener in onResume, removed in onPause, and stopped through
	 * stopDataListening when show runs.
	 */
	TuneCompleteListener2 dataListener = new TuneCompleteListener2(this);
	private BitmapCallback screenshotCallback = new ScreenshotCallback(this);

	/**
	 * Only for channels that are not stream-out. pickStreamingUrl is called with false and its URL
	 * restarts the player.
	 */
	public void playNext() {
		LogUtil.logDebug(TAG, "fireNext");
		if (currentChannel != null && !currentChannel.isStreamOut()) {
			String url = ChannelHelper.pickStreamingUrl(currentChannel, false);
			startPlayback(url);
		}
	}

	/** A relaunch for a source change (SourceEventReceiver) names the port to take. */
	private void readSourceExtras(Intent intent) {
		// Without this flag the intent changes nothing. A missing "input" extra keeps the current
		// port.
		if (intent.getBooleanExtra("force_select_source", false)) {
			synchronized (this) {
				portNumber = intent.getIntExtra("input", portNumber);
			}
			updateInputSource(portNumber);
		}
	}

	public int getPortNumber() {
		synchronized (this) {
			return portNumber;
		}
	}

	public void clearPendingState() {
	}

	/** Shows the zapping list with its slide-in, focused on the current channel. */
	void showChannelBrowsing() {
		if (channelBrowsingView.getVisibility() != View.VISIBLE) {
			channelBrowsingView.show();
		}
	}

	/** Closes the Recent/Favourites strip once the channel it tuned is shown. */
	void dismissPreview() {
		if (channelLinerView != null) {
			channelLinerView.setVisibility(View.GONE);
			channelLinerView.removeFavoriteAddCard();
		}
	}

	/** Checks again, after delay ms, whether the previews are ready to drop the launch spinner. */
	void scheduleIdleTimer(int delay) {
		// Removing first keeps only one check pending, so repeated calls move it later instead of
		// adding more.
		handler.removeCallbacks(statusCheckTask);
		handler.postDelayed(statusCheckTask, delay);
	}

	/**
	 * Mutes the player, removes the single surface (waiting up to 1 s when called off the main
	 * thread), pauses 120 ms, releases and clears the player, then reports playing time. For
	 * example, a start at 1,000 ms and an end at 96,400 ms report 95 seconds.
	 */
	public synchronized void stopPlayback() {
		LogUtil.logDebug(TAG, "bsp mpStop()>>");
		isPlayRequested = false;
		AppConfig.setAutoRetry(true);
		try {
			hide();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		LogUtil.logDebug(TAG, "mSurfaceParent.getChildCount()=" + surfaceParent.getChildCount());
		// The surface is removed only when exactly one child is attached.
		if (surfaceParent.getChildCount() == 1) {
			if (mainThreadId == Thread.currentThread().getId()) {
				surfaceRemoveTask.run();
			} else {
				this.handler.post(surfaceRemoveTask);
				try {
					synchronized (removeLock) {
						removeLock.wait(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			LogUtil.logDebug(TAG, "video surface removed");
		}
		try {
			Thread.sleep(240 / 2);
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		}
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mediaPlayer = null;
		}
		TVPlayerApp.getInstance().channelManager.mediaPlayer = null;
		runOnUiThread(new ShowPlayerViewTask(this));
		// Only plays that set channelName are reported. Clearing it afterwards makes the next
		// startPlayback record a new start.
		if (channelName != null) {
			playEndTime = System.currentTimeMillis();
			Map<String, String> m = new HashMap<String, String>();
			m.put("channel", channelName);
			int playSec = (int) ((playEndTime - playStartTime) / 1000);
			m.put("__ct__", String.valueOf(playSec));
			MobclickAgent.onEventValue(this, AppConfig.playChannelAction, m, playSec);
		}
		channelName = null;
	}

	/**
	 * Stops the data listener and hides the cover after 500 ms.
	 */
	@Override
	public void show() {
		stopDataListening();
		handler.postDelayed(new HideCoverRunnable(this), 500);
	}

	@Override
	public void release() {
		// Posts PlayerRefreshTask with a 500 ms delay instead of acting right away.
		handler.postDelayed(new PlayerRefreshTask(this), 500);
	}

	/**
	 * Returns the surface parent that onPause moves off screen and onResume brings back.
	 */
	@Override
	public View getOverlayView() {
		return surfaceParent;
	}
}
