/*
 * Plays live TV channel streams through a MediaPlayer drawn on a SurfaceView that is added and
 * removed at run time, with a channel list panel, a buffering spinner, volume keys and watch-time
 * analytics. onResume fills the list, picks the channel last played in the first channel's
 * category and asks the channel manager to tune it, with this activity registered as its tune
 * listener. onChannelSelected either restarts the player at once or makes sure a surface exists,
 * and playUrl resets the player and prepares it asynchronously under a timeout. Static flags and
 * the media-thread handler are shared with the static timeout runnable. onPause tears all of this
 * down in order.
 */
package com.qualavex.livetv.testplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavex.livetv.testplayer.data.ChannelManager2;
import com.qualavex.livetv.testplayer.data.ChannelSelectListener;
import com.qualavex.livetv.testplayer.data.Refreshable;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.ChannelHelper;
import com.qualavex.livetv.testplayer.util.LogUtil;
import com.qualavex.livetv.testplayer.util.PrefManager;
import com.qualavex.livetv.testplayer.util.ScreenSaverHelper;
import com.qualavex.livetv.testplayer.util.XiaodouUtil;
import com.qualavex.livetv.testplayer.widget.CustomToast;
import com.qualavex.livetv.testplayer.widget.TVSurfaceViewParent;
import com.qualavex.livetv.testplayer.widget.VideoSurfaceView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TVHDPlayerActivity extends Activity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, ChannelSelectListener {
	
	static final String logTag = TVHDPlayerActivity.class.getName();

	/**
	 * Used once, from initViews, to hide the no-speed hint after startup; progressTask can hide it
	 * sooner.
	 */
	private static final long HINT_CHECK_INTERVAL = 1000 * 5 * 1; // 5 seconds
	
	/**
	 * Period of progressTimer; each tick checks player state under the activity lock.
	 */
	private static final long PLAYING_CHECK_INTERVAL = 300; // 300 milliseconds

	/**
	 * Message codes for playerHandler: TP_VOLUME_UP is sent from onResume; TP_RETRY comes from the
	 * timeout, onError and retryRunnable.
	 */
	static final int TP_VOLUME_UP = 1;
	static final int TP_RETRY = 4;

	/**
	 * Static so the static playTimeoutRunnable can reach it; set in onCreate and cleared in
	 * onDestroy only while it still runs on this instance's thread.
	 */
	static PlayerHandler playerHandler;
	private AudioManager audioManager = null;
	public static Channel currentChannel;
	
	/**
	 * playUrl sets playbackReady false after prepareAsync and onPrepared sets it back to true; the
	 * timeout retries only while both flags are false.
	 */
	static boolean preparing = false;
	static boolean playbackReady = true;
	
	/**
	 * Read once when the class loads, then reread in each onCreate.
	 */
	static long sessionId = PrefManager.getLastWatchSeconds(TVPlayerApp.getInstance());

	/**
	 * layout
	 */
	private FrameLayout rootView;
	
	VideoSurfaceView playerSurface;
	
	/**
	 * stopPlayback treats exactly one child as a surface to remove; onPause moves this view to
	 * x=2000 and onResume moves it back to 0.
	 */
	TVSurfaceViewParent surfaceParent;
	
	View bufferingView;
	TextView bufferingSpeedText;
	View noSpeedHint;
	
	/** channel list view control */
	private ListView channelListView;
	private TextView categoryTitle;

	private ChannelNameAdapter channelAdapter;

	View channelListPanel;

	ChannelManager2 channelManager;
	
	private LayoutInflater layoutInflater;

	/** control */
	int channelIndex = 0;

	/**
	 * Set by onError and cleared by onPrepared and resetPlayback; while set, progressTask does not
	 * post the hint hide.
	 */
	private boolean mediaError = false;
	
	/**
	 * Replayed by onCompletion when the stream ends.
	 */
	public String currentUrl;

	/**
	 * Volatile because the UI thread, the timer thread and the player callbacks all read it.
	 */
	public volatile MediaPlayer mediaPlayer;
	
	Handler mainHandler = new Handler();
	private HandlerThread mediaThread;
	/**
	 * Recorded in onCreate. Surface work runs inline on this thread, because waiting on the UI
	 * thread for a task posted to that same thread could not end before the 1 s timeout.
	 */
	private long uiThreadId;
	
	/**
	 * Waiters use 1000 ms timeouts, so a notify sent before the wait begins costs at most one
	 * second.
	 */
	Object surfaceAddLock = new Object();
	Object surfaceRemoveLock = new Object();
	
	/**
	 * Handed to setDisplay only when a new MediaPlayer is built; a reused player keeps the display
	 * it already has.
	 */
	SurfaceHolder surfaceHolder;
	
	boolean playRequested = false;
	
	volatile boolean paused = false;

	/**
	 * Lets homeKeyReceiver ignore broadcasts once onDestroy has begun.
	 */
	private boolean destroyed = false;
	
	/**
	 * playStartTime and playingChannelName are set by playUrl; reportWatchTime turns them into one
	 * analytics event.
	 */
	private long playStartTime;

	private long playEndTime;

	private String playingChannelName;
	
	/**
	 * The daily trial counter: every 60 s of playback without an active code it adds a minute and
	 * saves it; past the limit it posts the count (id 2) and leaves the player.
	 */
	Runnable idleRunnable = new ExpiryCheckTask(this);
	
	/**
	 * Posts stop to the main handler, so a caller on any thread gets stopPlayback on the UI
	 * thread.
	 */
	Runnable cleanupRunnable = new Runnable(){
		@Override
		public void run() {
			mainHandler.post(new Runnable(){

				@Override
				public void run() {
					stop();
				}
				
			});
		}
	};
	
	/**
	 * Runs on the Timer thread every 300 ms. It posts the hint hide only while a prepared player
	 * is playing without error.
	 */
	TimerTask progressTask = new TimerTask(){

		@Override
		public void run() {
			// Holds the activity's lock, so stopPlayback can't release and clear the player
			// between these checks.
			synchronized (TVHDPlayerActivity.this) {
				if (mediaPlayer == null) 
					return;
				
				if(preparing 
						|| !playbackReady
						|| !mediaPlayer.isPlaying()
						|| mediaError){
					return;
				}
			}
			
			// Posted outside the lock, because the view may only be touched on the UI thread.
			mainHandler.post(hintRunnable);
		}
		
	};
	
	/**
	 * Posted 6000 ms after the panel opens or after any key press while the panel is shown.
	 */
	Runnable hidePanelRunnable = new Runnable(){
		@Override
		public void run() {
			hideChannelPanel();
		}
	};
	
	private Timer progressTimer;

	Runnable hintRunnable = new Runnable(){

		@Override
		public void run() {
			if(noSpeedHint.getVisibility() == View.VISIBLE){
				noSpeedHint.setVisibility(View.GONE);
			}
		}
		
	};

	/**
	 * Posted 2000 ms late, so stalls shorter than that never show the spinner; hideBuffering
	 * cancels it.
	 */
	Runnable bufferingRunnable = new Runnable(){

		@Override
		public void run() {
			bufferingView.setVisibility(View.VISIBLE);
			startBufferingAnimation();
		}

	};
	/** Add and remove the video surface; SurfaceAddTask's callback starts playback once it exists. */
	private Runnable surfaceAddTask = new SurfaceAddTask(this);
	private Runnable surfaceRemoveTask = new SurfaceRemoveTask(this);

	/**
	 * Builds a fresh VideoSurfaceView on each run and hooks surface callbacks that wake threads
	 * waiting on the two locks.
	 */
	private Runnable surfaceAddRunnable = new Runnable() {

		@Override
		public void run() {
			playerSurface = new VideoSurfaceView(TVHDPlayerActivity.this);
			surfaceParent.addView(playerSurface);
			surfaceParent.setVisibility(View.VISIBLE);
			surfaceHolder = playerSurface.getHolder();

			LogUtil.logDebug(logTag, "surfaceAddRunnable size " + surfaceHolder.getSurfaceFrame().width() + " " + surfaceHolder.getSurfaceFrame().height());
			
			// Needed for MediaPlayer output on older Android releases; later releases set this
			// type themselves.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			playerSurface.setFocusable(false);
			
			surfaceHolder.addCallback(new SurfaceHolder.Callback() {
				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					LogUtil.logDebug(logTag, "surfaceMonitor - surfaceCreated");
					// Both surfaceCreated and surfaceChanged release a waiter in
					// onChannelSelected, whichever comes first.
					synchronized (surfaceAddLock) {
						surfaceAddLock.notify();
					}
				}

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
					LogUtil.logDebug(logTag, "surfaceMonitor - surfaceDestroyed");
					synchronized (surfaceRemoveLock) {
						surfaceRemoveLock.notify();
					}
				}

				@Override
				public void surfaceChanged(SurfaceHolder holder, int format,
						int width, int height) {
					LogUtil.logDebug(logTag, "surfaceMonitor - surfaceChanged");
					synchronized (surfaceAddLock) {
						surfaceAddLock.notify();
					}
				}
			});
		}
	};

	/**
	 * Removes the view and notifies directly, so the waiter in stopPlayback does not depend only
	 * on surfaceDestroyed.
	 */
	private Runnable surfaceDetachRunnable = new Runnable() {

		@Override
		public void run() {
			LogUtil.logDebug(logTag, "surfaceDetachRunnable remove!!!");
			surfaceParent.removeView(playerSurface);
			
			synchronized (surfaceRemoveLock) {
				surfaceRemoveLock.notify();
			}
		}
	};
	
	/**
	 * Passes the retry to the media thread; onPause removes any pending post.
	 */
	private Runnable retryRunnable = new Runnable() {
		
		@Override
		public void run() {
			LogUtil.logDebug(logTag, "retry player....");
			if (playerHandler != null) {
				playerHandler.sendEmptyMessage(TP_RETRY);
			}
		}
	};


	
	/**
	 * Broadcast receiver monitor when user press the Home key
	 */
	private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(destroyed)
				return;
			
			finish();
		}
	};
	
	/**
	 * Installed as the manager's change listener in onResume and cleared in onPause.
	 */
	private TuneCompleteListener channelListener = new TuneCompleteListener(this);
	
	public static long getSessionId() {
		return sessionId;
	}
		
	/**
	 * Reads the music stream volume, steps and clamps it, then applies it only as the player's own
	 * gain; the stream volume itself is not changed. Example: current 10, max 15, amount +1 gives
	 * 11, so setVolume(0.733, 0.733).
	 */
	void adjustVolume(int amount){
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		LogUtil.logDebug(logTag, "KEYCODE_VOLUME_UP current=" + currentVolume + ", step=" + amount + ", max=" + max);
		
		currentVolume += amount;
		
		// Clamps to [0, max]; for example, current 0 with amount -1 stays 0.
		if(currentVolume < 0)
			currentVolume = 0;
		else if(currentVolume > max)
			currentVolume = max;
		
		float volume = ((float)currentVolume) / max;
		
		if(mediaPlayer != null){
			try{
				LogUtil.logDebug(logTag, "set media volume=" + volume);
				mediaPlayer.setVolume(volume, volume);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Cancels any pending hide first, so the panel stays open a full 6 s from this call.
	 */
	private void showChannelPanel() {
		mainHandler.removeCallbacks(hidePanelRunnable);
		channelListPanel.setVisibility(View.VISIBLE);
		channelListView.requestFocus();
		channelListView.setSelection(channelIndex);
		mainHandler.postDelayed(hidePanelRunnable, 6000);
	}
	
	/**
	 * INVISIBLE keeps the panel's layout space, so showing it again does not relayout the screen.
	 */
	final void hideChannelPanel(){
		mainHandler.removeCallbacks(hidePanelRunnable);
		channelListPanel.setVisibility(View.INVISIBLE);
	}

	private void initViews() {

		LogUtil.logDebug(logTag, "postInit>>");
		
		playerSurface = null;

		surfaceParent = (TVSurfaceViewParent)findViewById(R.id.video_surface_parent);
		
		channelListView = (ListView) findViewById(R.id.channel_list);
		channelListPanel = findViewById(R.id.hd_channel_list_panel);
		
		categoryTitle = (TextView) findViewById(R.id.channelgroup_title);
		
		bufferingView = findViewById(R.id.buffering_view_icon);
		bufferingSpeedText = (TextView)findViewById(R.id.buffering_speed_text);
		
		noSpeedHint = findViewById(R.id.nospeed_hint);
		
		channelAdapter = new ChannelNameAdapter(getApplicationContext());
		channelListView.setAdapter(channelAdapter);
		channelListView
				.setOnItemClickListener(new ChannelItemClickListener(this));

		channelListPanel.setVisibility(View.INVISIBLE);

		// A daemon timer with zero initial delay, so the first check runs at once and the timer
		// does not keep the process alive.
		progressTimer = new Timer(true);
		progressTimer.schedule(progressTask, 0, PLAYING_CHECK_INTERVAL);
		
		mainHandler.postDelayed(hintRunnable, HINT_CHECK_INTERVAL);
		
		LogUtil.logDebug(logTag, "postInit<<");

	}

	/**
	 * Each call adds another post; hideBuffering's removeCallbacks removes all pending copies.
	 */
	final void scheduleBufferingIndicator() {
		mainHandler.postDelayed(bufferingRunnable , 2000);
	}

	final void hideBuffering() {
		mainHandler.removeCallbacks(bufferingRunnable);
		findViewById(R.id.buffering_icon).clearAnimation();
		
		bufferingView.setVisibility(View.GONE);
	}

	final void startBufferingAnimation() {
		if(bufferingView.getVisibility() != View.VISIBLE)
			return;

		// Fades in over 500 ms, then spins 360,000 degrees over 2,000,000 ms, which is one turn
		// every 2 s, linear and repeating.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(500);
		bufferingView.startAnimation(alphaAnimation);

		RotateAnimation rotateAnimation = new RotateAnimation(0, 360 * 1000,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(1000 * 2000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());

		findViewById(R.id.buffering_icon).startAnimation(rotateAnimation);
	}
	
	/**
	 * finish() is called from homeKeyReceiver when this broadcast action arrives.
	 */
	private void registerHomeReceiver(){
		IntentFilter localIntentFilter = new IntentFilter(
				"com.duokan.intent.action.HOME_KEY");
		registerReceiver(homeKeyReceiver, localIntentFilter);
	}
	
	private void unregisterHomeReceiver(){
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so a pause without a matching resume is tolerated here.
		try {
			unregisterReceiver(homeKeyReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * May be called off the UI thread, so the spinner is scheduled through runOnUiThread. A reused
	 * player is stopped and reset to idle before the new data source is set.
	 */
	public void playUrl(String url) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				scheduleBufferingIndicator();
			}
		});
		
		try {
			// Keeps only one timeout pending per start attempt.
			mainHandler.removeCallbacks(playTimeoutRunnable);
			
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

				LogUtil.logDebug(logTag, "bsp play 0");
				
				mediaPlayer.setDisplay(surfaceHolder);
				
				LogUtil.logDebug(logTag, "bsp play 1");
				
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnInfoListener(this);
				mediaPlayer.setOnCompletionListener(this);
			} else {
				LogUtil.logDebug(logTag, "bsp play 4");
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.reset();
				
				LogUtil.logDebug(logTag, "bsp play 5");
			}

			mediaPlayer.setDataSource(url);
			
			LogUtil.logDebug(logTag, "bsp play 7");
			
			preparing = false;
			
			mediaPlayer.prepareAsync();
			
			playbackReady = false;
			
			// If onPrepared has not run within AppConfig.connectTimeoutMs, the timeout asks the
			// media thread to retry.
			mainHandler.postDelayed(playTimeoutRunnable, AppConfig.connectTimeoutMs);
			
			// Needs currentChannel to be set; if it is null the exception falls into the catch
			// below and the player is released.
			playingChannelName = currentChannel.name;
			playStartTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.logDebug(logTag, "bsp starting media player error");
			// On any failure the player is released and nulled, so the next playUrl builds a fresh
			// one with listeners and the current surface.
			try {
				try {
					Thread.sleep(120);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				mediaPlayer.release();
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				mediaPlayer = null;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideBuffering();
					}
				});
			}
		}
	}

	@Override
	public synchronized void onChannelSelected(String url, Channel channel, boolean forceRelease) {

		LogUtil.logDebug(logTag, url);
		
		playRequested = true;
		
		final TVHDPlayerActivity act = this;
		if (mediaPlayer != null && !forceRelease) {
			LogUtil.logDebug(logTag, "already playing...");
		} else {
			
			if(url.length() <= 0){
				return;
			}
			
			currentUrl = url;
			
			currentChannel = channel;

			final TVHDPlayerActivity parent = act;

			LogUtil.logDebug(logTag, "bsp mSurfaceParent.getChildCount()=" + parent.surfaceParent.getChildCount());
			// Forced switches replay right away on the existing player and surface; the other
			// branch only makes sure a visible surface exists and does not call playUrl itself.
			if(forceRelease){
				currentChannel = channel;
				currentUrl = url;
				playUrl(url);
			} else {
				if(surfaceParent.getChildCount() == 0 || playerSurface == null || playerSurface.getVisibility() != View.VISIBLE){	
					if(uiThreadId == Thread.currentThread().getId()){
						surfaceAddTask.run();
					} else {
						mainHandler.post(surfaceAddTask);
		
						try {
							synchronized (surfaceAddLock) {
								LogUtil.logDebug(logTag, "mSurfaceAddLock.wait ...");
								// Waits at most 1000 ms, then goes on whether or not the surface
								// was reported.
								surfaceAddLock.wait(1000);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					LogUtil.logDebug(logTag, "bsp video surface added");
				}
			}
			
			LogUtil.logDebug(logTag, "bsp mpPlay<<");
		}
	}
	
	public void stop() {
		stopPlayback();
	}

	/** Ends the playing channel's session before another plays on the same player and surface. */
	void resetPlayback() {
		// Mutes, reports the finished session, and clears the name so the same session is not
		// reported twice.
		muteMedia();
		reportWatchTime();
		playingChannelName = null;
		mediaError = false;
	}

	/** Counts the trial from now: its first minute ends delay ms after a minute. */
	void scheduleIdleTimer(int delay) {
		// Removes any pending copy first; for example, delay 5000 fires after 65000 ms.
		mainHandler.removeCallbacks(idleRunnable);
		mainHandler.postDelayed(idleRunnable, 60000L + delay);
	}
	/**
	 * stop the playing video
	 */
	public synchronized void stopPlayback(){
		LogUtil.logDebug(logTag, "bsp mpStop()>>");
		
		playRequested = false;
		
		AppConfig.setAutoRetry(true);
		try {
			muteMedia();
		} catch (Exception e){
			e.printStackTrace();
		}
		
		final TVHDPlayerActivity parent = this;
		LogUtil.logDebug(logTag, "mSurfaceParent.getChildCount()=" + parent.surfaceParent.getChildCount());
		// Exactly one child means a surface is attached; with zero children the removal and wait
		// are skipped.
		if (parent.surfaceParent.getChildCount() == 1) {
			
			if(uiThreadId == Thread.currentThread().getId()){
				surfaceRemoveTask.run();
			} else {
				mainHandler.post(surfaceRemoveTask);
				try {
					synchronized (surfaceRemoveLock) {
						surfaceRemoveLock.wait(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			LogUtil.logDebug(logTag, "video surface removed");
		}
		
		try {
			Thread.sleep(120);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mediaPlayer = null;
		}
		
		// report watch time
		reportWatchTime();
		playingChannelName = null;
	}
	
	protected void reportWatchTime(){
		// No event when nothing has started since the last report. Example: start 1,000,000 ms and
		// end 1,095,500 ms gives 95 s, truncated, sent as both the event value and "__ct__" under
		// "HD_" plus the name.
		if(playingChannelName != null){
			playEndTime = System.currentTimeMillis();
			Map<String, String> params = new HashMap<String, String>();
			params.put("channel", "HD_" + playingChannelName);
			int duration = (int)((playEndTime - playStartTime) / 1000L);
			params.put("__ct__", String.valueOf(duration));
			MobclickAgent.onEventValue(this, AppConfig.playChannelAction, params, duration);
			LogUtil.logDebug(logTag, "Channel:HD_" + playingChannelName + ",Watch_time:" + duration);
		}
	}
	
	/**
	 * first handle the dispatch key event, 
	 * for example: forward to focused view, send to activity, or re-dispatch to other windows
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		LogUtil.logDebug(logTag, "dispatchKeyEvent keycode=" + event.getKeyCode() + ", action=" + event.getAction());
		View focusView = getCurrentFocus();
		LogUtil.logDebug(logTag, "Current focus = " + focusView);
		if(channelListPanel.getVisibility() == View.VISIBLE){
			mainHandler.removeCallbacks(hidePanelRunnable);
			mainHandler.postDelayed(hidePanelRunnable, 6000);
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * like next click
	 */
	public void playNextChannel() {
		LogUtil.logDebug(logTag, "fireNext");
		if(currentChannel != null && !currentChannel.isStreamOut()){
			String url = ChannelHelper.pickStreamingUrl(currentChannel, false);
			playUrl(url);
		}
	}

	public void muteMedia() {
		
		LogUtil.logDebug(logTag, "set media volume=0");
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(0.0f, 0.0f);
		}
	}
	
	/**
	 * retries when the stream has not become ready in time
	 */
	private static Runnable playTimeoutRunnable = new Runnable(){
		@Override
		public void run() {
			LogUtil.logDebug(logTag, "playTimeoutRunnable launchCheckTask run");
			if(!preparing && !playbackReady && playerHandler != null){
				playerHandler.sendEmptyMessage(TP_RETRY);
			}
		}
	};
	

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (currentUrl != null && currentUrl.length() > 0) {
			playUrl(currentUrl); 
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.logDebug(logTag, "onCreated");
		uiThreadId = Thread.currentThread().getId();
		
		// Lets the window lay out past the screen edges.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		channelManager = TVPlayerApp.getInstance().getChannelManagerImpl();
		channelManager.setTuneListener(this);
		
		// setting player specific variables
		mediaThread = new HandlerThread("MediaplayerThread");
		mediaThread.start();
		
		playerHandler = new PlayerHandler(this, mediaThread.getLooper());
		
		layoutInflater = LayoutInflater.from(this);
		rootView = (FrameLayout)layoutInflater.inflate(R.layout.tv_hd_plain_view, null);
		setContentView(rootView);

		initViews();
		sessionId = PrefManager.getLastWatchSeconds(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void onDestroy(){
		LogUtil.logDebug(logTag, "onDestory");
		destroyed = true;
		mainHandler.removeCallbacks(surfaceAddTask);
		// Cleared before the thread quits, so the null checks elsewhere stop sending messages to a
		// dead looper; a newer instance's handler, on its own thread, stays.
		if (playerHandler != null && playerHandler.getLooper() == mediaThread.getLooper()) {
			playerHandler = null;
		}
		mediaThread.quit();
		mediaThread = null;
		
		super.onDestroy();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mediaError = true;
		
		LogUtil.logDebug(logTag, "Media Player OnError what=" + what + ", extra=" + extra);
		
		LogUtil.logDebug(logTag, "mediaplayer died. restart ...");
		
		if(currentChannel != null && !currentChannel.isStreamOut()){
			if(playerHandler != null){
				playerHandler.sendEmptyMessage(TP_RETRY);
			}
		}
		
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			scheduleBufferingIndicator();
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			hideBuffering();
		}
		
		LogUtil.logDebug(logTag, "onInfo waht:" + what);
		
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		LogUtil.logDebug(logTag, "Activity onKeyDown keycode=" + keyCode);

		boolean result = false;
		
		switch(keyCode){
		case KeyEvent.KEYCODE_VOLUME_UP:{
			adjustVolume(1);
			break;
		}
		case KeyEvent.KEYCODE_VOLUME_DOWN:{
			adjustVolume(-1);
			break;
		}
		// The first Back only closes an open panel; the next one stops playback and finishes.
		case KeyEvent.KEYCODE_BACK:
			if (channelListPanel.getVisibility() == View.VISIBLE) {
				channelListPanel.setVisibility(View.INVISIBLE);
				result = true;
			} else {
				stopPlayback();
				finish(); // may trigger activity.onPause();
				LogUtil.logDebug(logTag, "bsp 223");
				result = true;
			}
			break;
		case KeyEvent.KEYCODE_MOVE_HOME:
				result = super.onKeyDown(keyCode, event);
				break;
		// Toggles the panel, whose auto-hide is set by showChannelPanel.
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (channelListPanel.getVisibility() != View.VISIBLE) {
				showChannelPanel();
			} else {
				hideChannelPanel();
			}
			
			result = true;
			
			break;
		default:
			// Keys that XiaodouUtil.isConfirmKey accepts are consumed here.
			if(XiaodouUtil.isConfirmKey(keyCode)){
				
				if(event.getAction() == KeyEvent.ACTION_UP){
					
				}
				
				result = true;
				
				break;
			}
			
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch(keyCode){
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				return false;
			default:
				return super.onKeyUp(keyCode, event);
		}
		
	}

	@Override
	protected void onPause(){
		LogUtil.logDebug(logTag, "onPause");
		mainHandler.removeCallbacks(playTimeoutRunnable);
		
		stopPlayback();
		channelManager.onPause();
		surfaceParent.setX(2000.0f);
		surfaceParent.setY(0);
		channelManager.setChangeListener((Refreshable)null);
		channelManager.unregister(this);
		unregisterHomeReceiver();
		ScreenSaverHelper.enableScreenSaver(this);
		
		mainHandler.removeCallbacks(retryRunnable);
		
		MobclickAgent.onPause(this);
		paused = true;
		
		mainHandler.removeCallbacks(idleRunnable);
		progressTimer.cancel();
		super.onPause();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		LogUtil.logDebug(logTag, "onPrepared");
		
		mediaError = false;
		
		playbackReady = true;
		preparing = false;
		
		runOnUiThread(new Runnable(){
			
			@Override
			public void run() {
				hideBuffering();
			}
			
		});
		
		if(mediaPlayer != null && !mediaPlayer.isPlaying()){
			mediaPlayer.start();
		}
	}
	
	@Override
	protected void onResume() {

		LogUtil.logDebug(logTag, "onResume123");
		
		List<Channel> channels = channelManager.getChannels();

		List<String> names = new ArrayList<String>();
		
		if(channels != null && channels.size() != 0){
			for (final Channel ch : channels) {
				names.add(ch.name);
			}
			
			channelAdapter.addItems(names);
		} else{
			CustomToast.makeText(this, "还未获得频道列表,请稍后重试", Toast.LENGTH_SHORT).show();
		}
		
		channelAdapter.notifyDataSetChanged();
		
		surfaceParent.setX(0);
		surfaceParent.setY(0);
		
		channelManager.register(this);
		registerHomeReceiver();
		channelManager.setChangeListener(channelListener);
		rootView.requestFocusFromTouch();
		
		if(playerHandler != null)
			playerHandler.sendEmptyMessage(TP_VOLUME_UP);
		
		LogUtil.logDebug(logTag, "onResume done");
		super.onResume();
		MobclickAgent.onResume(this);
		paused = false;
		mainHandler.postDelayed(idleRunnable, 60000L);
		
		if (channelManager.getChannels() != null && channelManager.getChannels().size() > 0) {
			String lastPlayed = "";
			Channel ch = (Channel) channelManager.getChannels().get(0);
			// The saved last-played name is keyed by the first channel's category.
			if(!TextUtils.isEmpty(ch.category)){
				categoryTitle.setText(ch.category);
				lastPlayed = PrefManager.getPref(getApplicationContext(), ch.category);
			}
			
			channelIndex = 0;

			if(!TextUtils.isEmpty(lastPlayed)){

				// Counts rows until the saved name matches. For names [A, B, C] and "B", the index
				// is 1; with no match the count reaches 3, which the check below resets to 0.
				for (final Channel c : channelManager.getChannels()) {
					if(c.name.compareTo(lastPlayed) == 0){
						break;
					}
					channelIndex++;
				}
			}

			// fall back to the first channel when the last played one is not in the list
			if(channelIndex < 0 || channelIndex >= channelManager.getChannels().size()){
				channelIndex = 0;
			}

			// Hands the chosen index to the channel manager, which has this activity as its tune
			// listener, then schedules the spinner and opens the panel on that row.
			channelManager.tuneChannel(channelIndex, true, false);
			scheduleBufferingIndicator();
			showChannelPanel();
		}
	}
}
