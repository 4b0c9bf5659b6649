/*
 * Keeps the channel data behind the player: a flat channel list, favorites, history and a cache of
 * preview bitmaps. Tune and screenshot requests become ChannelTuneRunnable objects posted to the
 * activity's handler, so setActivity must come before any tune. Tunes that ask for history
 * schedule HistorySaveRunnable on this object's own handler. The broadcast receiver, active
 * between register and unregister, sets tunedChannel and screenshotAllowed, which the screenshot
 * runnable reads. Previews come from disk through PreviewLoadTask and are merged by applyPreviews,
 * and most methods read lists from the static TVPlayerActivity.channelPreviewView, which must
 * already exist.
 */
package com.qualavex.livetv.testplayer.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.qualavex.livetv.testplayer.AppConfig;
import com.qualavex.livetv.testplayer.TVChannelPreviewView;
import com.qualavex.livetv.testplayer.TVPlayerActivity;
import com.qualavex.livetv.testplayer.TVPlayerApp;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.ChannelHelper;
import com.qualavex.livetv.testplayer.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class ChannelManager implements ChannelManager2 {

    static final String TAG = ChannelManager.class.getName();

    /**
     * Category key for the history list; stop writes it into the view's map, and onResume skips it
     * when rebuilding channels.
     */
    private final static String MY_HISTORY = "我的历史";

    /**
     * Category key for favorites; favorite clones carry it as their category, and loadFavorites
     * publishes the list under it.
     */
    private final static String MY_FAVORITE = "我的收藏";
    /**
     * Flat list of all channels; screenshot runnables index it, findChannel scans it, and onResume
     * replaces it.
     */
    ArrayList<Channel> channels = new ArrayList<>();
    /**
     * Last tuned index: a play counts it in the current category's list, a screenshot counts it in
     * channels, and getCurrentChannel reads it in the category.
     */
    int currentIndex;
    /**
     * Set by ChannelTuneRunnable on the screenshot path and cleared at the end of each run past
     * the playing check; the receiver calls onComplete only while it is false.
     */
    boolean busy;
    Refreshable changeListener;
    BitmapCallback previewCallback;
    private ArrayList<Channel> favorites = new ArrayList<>();
    private HandlerThread workerThread = null;
    ChannelHandler workerHandler = null;
    private Handler handler = null;
    private boolean loaded = false;
    public static long leServiceSession;
    /**
     * Screenshots are taken only while true; the receiver and register set it, and isBusy reports
     * busy while it is false.
     */
    volatile boolean screenshotAllowed = true;

    /**
     * While false, every onResume rebuilds channels from the view's categories.
     */
    public boolean categoriesLoaded = false;

    TVChannelPreviewView previewView;
    TVPlayerActivity playerActivity = null;

    /**
     * Channels keyed by name; loadFavorites drops favorites missing from it, and applyPreviews and
     * PreviewLoadTask walk it while holding its lock.
     */
    private HashMap<String, Channel> channelsByName = new HashMap<String, Channel>();

    public boolean pendingTune = false;
    public MediaPlayer mediaPlayer;
    private ChannelPreviewCache previewCache;
    private ChannelHistory historyStore;
    private BroadcastReceiver channelReceiver = new ChannelChangeReceiver(this);
    /**
     * Channel named by the last channelid broadcast; when set, only an equal channel is captured,
     * and null allows any.
     */
    Channel tunedChannel = null;
    int historyIndex = -1;
    /**
     * One shared instance, so removeCallbacks in tuneChannel can cancel the pending save before a
     * new one is posted.
     */
    private Runnable historyRunnable = new HistorySaveRunnable(this);

    /**
     * Message codes on the worker handler: sendLoadMessage queues LOAD and isBusy looks for it,
     * while ChannelHandler runs the Runnable of a TUNECHANNEL message.
     */
    static final int LOAD = 1;
    static final int TUNECHANNEL = 3;

    /**
     * Preview size from AppConfig; the cache rejects bitmaps of other sizes, and screenshots are
     * scaled to it.
     */
    int previewWidth;
    int previewHeight;
    Context context;
    public ChannelManager(Context context) {
        workerThread = new HandlerThread("ChannelManagerThread");
        workerThread.start();
        workerHandler = new ChannelHandler(workerThread.getLooper());
        previewWidth = AppConfig.getPreviewWidth();
        previewHeight = AppConfig.getPreviewHeight();
        previewCache = new ChannelPreviewCache(previewWidth, previewHeight);
        // A Handler built without a looper binds to the calling thread's looper, so the
        // constructor must run on a thread that has one; history saves run there.
        handler = new Handler();
        historyStore = new ChannelHistory(this);
        sendLoadMessage();
        mediaPlayer = null;
        this.context = context;
    }

    public void sendLoadMessage() {
        // The message carries this manager as obj; while it waits in the queue, isBusy reports
        // true.
        Message m = workerHandler.obtainMessage();
        m.what = LOAD;
        m.obj = this;
        workerHandler.sendMessage(m);
    }

    public int getCurrentPort() {
        LogUtil.logDebug(TAG, "getCurrentPort");
        return 0;
    }

    /**
     * Matches on equals and on category, so an equal channel filed under 我的收藏 by addFavorite does
     * not match the same channel in another category; returns -1 when none matches.
     */
    public int indexOfChannel(List<Channel> channelList, Channel channel) {
        int chIndex = 0;
        for (Channel ch : channelList) {
            if (ch.equals(channel) && ch.category.equals(channel.category)) {
                return chIndex;
            }
            chIndex++;
        }

        return -1;
    }

    /**
     * playerActivity must already be set through setActivity. tune becomes the runnable's flag:
     * true plays the channel, false takes the screenshot path.
     */
    private void postTune(Channel ch, int index, boolean tune, boolean alone) {
        // The last argument becomes the runnable's autoPlay flag, which it passes on to
        // playChannel.
        ChannelTuneRunnable r = new ChannelTuneRunnable(this, tune, index, ch, alone);
        playerActivity.handler.post(r);
    }

    public Channel getChannelAt(int index) {
        TVChannelPreviewView view = TVPlayerActivity.channelPreviewView;
        Channel ch = null;
        String category = null;
        int offset = 0;
        // categoryOfChannel holds one category name per flat position, and the first position of
        // that name is where the category starts. With [A, A, B, B, B], index 3 gives B, offset 2
        // and B's channel at 1. This needs each category's positions to be adjacent; out-of-range
        // indexes return null.
        if(index >=0 && index < view.categoryOfChannel.size()) {
            category = view.categoryOfChannel.get(index);
            offset = view.categoryOfChannel.indexOf(category);
            ch = view.channelsByCategory.get(category).get(index - offset);
        }
        return ch;
    }

    /** Extracts the channel id from the intent and finds the matching channel.
     * */
    @Override
    public Channel findChannel(Intent intent) {
        // A missing extra reads as -1 and returns null, as does an id no channel has; the first
        // channel with the id wins.
        int channelid = intent.getIntExtra("channelid", -1);
        if (channelid >= 0) {
            for (Channel cn : channels) {
                if (cn.id == channelid) {
                    return cn;
                }
            }
        }
        return null;


    }
    @Override
    public List<Channel> getChannels() {
        return channels;
    }

    @Override
    public void tuneChannel(final int index, boolean addHistory, boolean alone) {
        LogUtil.logDebug(TAG, "tuneChannel 2, index = " + index + "mCurrentChannelIndex = " + currentIndex);
        TVChannelPreviewView view = TVPlayerActivity.channelPreviewView;
        // A tune (alone) counts index in the current category's list; a screenshot counts it in
        // the flat list, as the sweep gives it and its runnable reads it. Indexes at or past the
        // list's end are ignored.
        ArrayList<Channel> channelList = alone ? view.channelsByCategory.get(view.currentCategory) : channels;
        if (index < channelList.size()) {
            int previousIndex = currentIndex;
            this.currentIndex = index;
            Channel ch = channelList.get(currentIndex);
            // add delay to history
            if (addHistory) {
                // Only the last tune within 3000 ms is saved: each call cancels the pending save,
                // and the save checks that currentIndex still equals historyIndex. Tuning 5 then 6
                // within 3 s saves only 6.
                this.historyIndex = index;
                handler.removeCallbacks(historyRunnable);
                handler.postDelayed(historyRunnable, 3000);
            }
            // alone picks the runnable's path, play for true and screenshot for false, while its
            // autoPlay is always false here.
            postTune(ch, currentIndex, alone, false);
        }
    }

    @Override
    public void tuneChannel(Channel ch, boolean addHistory) {
        LogUtil.logDebug(TAG, "tuneChannel 1");
        // Tunes the first equal channel in the flat list with alone false, which posts a
        // screenshot request for that index; no match does nothing.
        int index = 0;
        int channelCount = channels.size();
        for (; index < channelCount; index++) {
            if (channels.get(index).equals(ch)) {
                tuneChannel(index, addHistory, false);
                break;
            }
        }
    }

    @Override
    public void tuneChannelAt(Channel ch, boolean alone, int index) {
        LogUtil.logDebug(TAG, "tuneChannel 21, name = " + ch.name + "mCurrentChannelIndex = " + currentIndex);
        // Posts a play with autoPlay true using currentIndex; a channel whose url is empty is
        // skipped.
        if (ch.url.length() != 0) {
            postTune(ch, currentIndex, true, true);
        }
    }

    @Override
    public void register(Context ctx) {
        // Each register clears busy and re-enables screenshots; the receiver goes on the
        // application context, and unregister removes it through that same context.
        busy = false;
        screenshotAllowed = true;
        IntentFilter ifilter = new IntentFilter("com.qualavex.livetv.changelet");
        Context appContext = ctx.getApplicationContext();
        appContext.registerReceiver(channelReceiver, ifilter);
    }

    @Override
    public void unregister(Context ctx) {
        Context appContext = ctx.getApplicationContext();
        appContext.unregisterReceiver(channelReceiver);
        // Cleared so screenshots are not held to a channel from an earlier session.
        tunedChannel = null;
    }

    @Override
    public void addFavorite(Channel channel) {
    	// The caller's channel is flagged even when an equal favorite already exists; in that case
    	// nothing is added or saved.
    	channel.favorite = true;
    	for (Channel ch : favorites) {
    		if (ch.equals(channel)) {
    			return;
    		}
    	}
    	
    	// A clone is stored so its category can become 我的收藏 with categoryIndex 1 without changing
    	// the caller's channel.
    	channel = ChannelHelper.cloneChannel(channel);
    	channel.category = MY_FAVORITE;
    	channel.categoryIndex = 1;
    	favorites.add(channel);
    	
    	saveFavorites();
    }

    @Override
    public void removeFavorite(Channel channel) {
    	LogUtil.logDebug(TAG, "removeFavroiteChannel");
    	// Removes the first equal favorite and saves only when one was removed; an empty list or
    	// no match leaves storage untouched.
    	channel.favorite = false;
    	boolean findIt = false;
    	if (!favorites.isEmpty()) {
    		Iterator<Channel> iterator = favorites.iterator();
    		while (iterator.hasNext()) {
    			Channel ch = iterator.next();
    			if (ch.equals(channel)) {
    				iterator.remove();
    				findIt = true;
    				break;
    			}
    		}
    		
    		if (findIt) {
    			saveFavorites();
    		}
    	}
    }

    @Override
    public void setTuneListener(ChannelSelectListener listener) {

    }

    @Override
    public void setChangeListener(Refreshable ref) {
        this.changeListener = ref;
    }

    @Override
    public void renameChannel(Channel ch, String name) {
        LogUtil.logDebug(TAG, "changeChannelName");
        ch.name = name;
        ch.renamed = true;
    }

    public void storeAndUpload(Context ctx, boolean reset) {
        LogUtil.logDebug(TAG, "storeChannelPreviewAndUpload");
        new PreviewStoreTask(ctx, new NoopUploadCallback(this)).execute(previewCache);
    }

    @Override
    public void loadPreviews() {
        // Only an empty cache triggers loading; the task reads pictures in the background, and
        // ChannelLoadCallback passes them to applyPreviews.
        if (previewCache.size() <= 0) {
            PreviewLoadTask task = new PreviewLoadTask(this, new ChannelLoadCallback(this));
            task.execute(new Integer[]{Integer.valueOf(0)});
        }
    }

    public void setPreviewCallback(BitmapCallback previewListener) {
        previewCallback = previewListener;
    }

    @Override
    public void start() {
        historyStore.start();
    }

    @Override
    public void stop() {
        historyStore.stop();
        // Publishes the history list into the view under 我的历史 so that category shows the saved
        // entries.
        TVPlayerActivity.channelPreviewView.channelsByCategory.put(MY_HISTORY, getHistoryList());
    }

    /** Loads the history and publishes it as 我的历史, as stop does. */
    @Override
    public void onPause() {
        stop();
    }

    public void setActivity(TVPlayerActivity activity) {
        this.playerActivity = activity;
        if (activity != null) {
            previewView = TVPlayerActivity.channelPreviewView;
        } else {
            previewView = null ;
        }
    }

    @Override
    public void setCurrentIndex(int index) {
        LogUtil.logDebug(TAG, "setCurrentChannelIndex = " + index);
        this.currentIndex = index;

    }

    public void playChannel(Channel ch, boolean alone) {
        LogUtil.logDebug(TAG, "tvplay");
        if (ch == null || "".equals(ch.url)) {
            LogUtil.logDebug(TAG, "pre check erro");
            return;
        }

        // Set before the lock and before the activity check, so screenshot runnables that run
        // later return early while it stays true.
        TVPlayerApp.getInstance().playing = true;
        synchronized (TVPlayerApp.getInstance().lock) {
            if (playerActivity == null) {
                return;
            }
            // No stream URL means no switch; the work runs under the app lock that screenshot
            // runnables also take.
            String str = ChannelHelper.pickStreamingUrl(ch, true);
            if (str != null) {
                playerActivity.switchChannel(str, ch, alone);
            }
        }
    }

    public String getChannelLabel(int index) {
        return "test";
    }

    @Override
    public void setChannels(List<Channel> chList) {
        if (chList != null) {
            // Each channel is cloned so later changes to the caller's objects do not reach this
            // list; a non-null list also queues a load message, and a null one does not.
            channels = new ArrayList<Channel>();
            for (Channel ch : chList) {
                Channel copied = ChannelHelper.cloneChannel(ch);
                channels.add(copied);
            }

            sendLoadMessage();
        } else {
            channels = new ArrayList<Channel>();
        }

    }

    public ArrayList<Channel> getFavoriteList() {
        // Returns the live list; loadFavorites puts this same object into the view, so adds and
        // removes show there until loadFavorites replaces it.
        return favorites;
    }

    public ArrayList<Channel> getHistoryList() {
        return historyStore.getChannels();
    }

    public void addHistory() {
        this.historyStore.addCurrentChannel();
    }

    @Override
    public boolean isFavorite(Channel channel) {
    	boolean isFavorite =  false;
    	// Matches by name, while addFavorite and removeFavorite use equals; a null channel, an
    	// empty name or any exception gives false.
    	if (channel == null || TextUtils.isEmpty(channel.name))
    		return isFavorite;
    		
    	try {
    		List<Channel> favorites = getFavoriteList();
    		if (favorites != null) {
    			for (Channel favorChannel : favorites) {
    				if (!TextUtils.isEmpty(favorChannel.name) && channel.name.equals(favorChannel.name))  {
    					isFavorite = true;
    					break;
    				}
    			}
    		}

    	} catch (Exception e) {

    	}
    	return isFavorite;
    }

    @Override
    public void setGroupIndex(int index) {
        // Only index 0 is accepted; any other throws UnsupportedOperationException.
        if (index == 0) {

        }else {
            throw new UnsupportedOperationException("ChannelManager can only accept index = 0 ");
        }
    }

    @Override
    public List getChannelList() {
        return getHistoryList();
    }

    @Override
    public List<Channel> getHiddenChannels() {
        return null;
    }

    @Override
    public List<String> getChannelNames() {
        throw new UnsupportedOperationException("ChannelManager unsupprot getChannelGroupNameList ");
    }

    @Override
    public List getFavoriteChannels() {
        return getFavoriteList();
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public Channel getCurrentChannel() {
        // Reads currentIndex within the view's current category; a missing or empty category, or
        // an index outside it, gives null.
        TVChannelPreviewView view = TVPlayerActivity.channelPreviewView;
        String category = view.currentCategory;
        LogUtil.logDebug(TAG, "getCurrentChannel, mCurrentChannelIndex = " + currentIndex + ", mCurrentCategory = " + category);
        Channel ch = null;

        List<Channel> categoryChannels = view.channelsByCategory.get(category);
        if (categoryChannels != null && categoryChannels.size() > 0
                && currentIndex >= 0 && currentIndex < categoryChannels.size()) {
            ch = categoryChannels.get(currentIndex);
        }

        return ch;
    }

    @Override
    public ChannelPreviewCache getSource() {
        return previewCache;
    }

    @Override
    public HashMap<String, Channel> getChannelMap() {
        return channelsByName;
    }

    void applyPreviews(HashMap<Integer, BitmapHolder> loadedPreviews) {

        // Locks the name map as PreviewLoadTask does, so loading and merging do not walk it at the
        // same time.
        synchronized (getChannelMap()) {
            Set<Entry<String, Channel>> entrys = getChannelMap().entrySet();
            for (Entry<String, Channel> entry : entrys) {
                Channel channel = entry.getValue();
                // Loaded previews are keyed by channel id and the cache by name, so each named
                // channel looks up its id.
                BitmapHolder bitmap = loadedPreviews.get(channel.id);
                if (bitmap != null) {
                    BitmapHolder oldBitmap = previewCache.getPreviewImage(channel);
                    if (oldBitmap == null) {
                        previewCache.putPreviewAt(channel, bitmap.getBitmap(), bitmap.getTimestamp());
                    } else {
                        // A cached preview is replaced only by a newer one. Disk loads carry
                        // timestamp 0 and putPreview stamps the current time, so a disk preview
                        // only fills a channel with no preview and does not replace one stored
                        // through putPreview.
                        if (oldBitmap.getTimestamp() < bitmap.getTimestamp()) {
                            previewCache.putPreviewAt(channel, bitmap.getBitmap(), bitmap.getTimestamp());
                        }
                    }
                }
            }
        }

        if (playerActivity != null) {
        	TVChannelPreviewView tvChannelPreviewView =  TVPlayerActivity.channelPreviewView;
        }
        LogUtil.logDebug(TAG, "initChannelPreview<<");
    }

    public synchronized void saveFavorites() {
        FavoriteChannels.saveFavorites(favorites);
    }

    public synchronized void loadFavorites() {
        // Saved favorites are kept only if a channel of the same name exists, and each kept one is
        // refreshed from that channel, including level. If nothing was saved, favorites come from
        // the XML reader and are saved again when any exist.
        favorites = FavoriteChannels.loadFavorites();
        if (favorites != null && favorites.size() != 0) {
            boolean clearAll = false;
            int remaining = favorites.size();
            Iterator<Channel> iterator = favorites.iterator();
            while (iterator.hasNext() && channelsByName != null) {
                Channel ch = iterator.next();
                if (ch != null && !TextUtils.isEmpty(ch.name) && !channelsByName.containsKey(ch.name)) {
                    // the favorite's channel is no longer available
                    if (remaining == 1) {
                        // Set only when every entry has been removed.
                        clearAll = true;
                    }
                    iterator.remove();
                    remaining--;
                    continue;
                }
                ChannelHelper.copyFrom(ch, channelsByName.get(ch.name));
                ch.level = channelsByName.get(ch.name).level;
            }
            if (clearAll) {
                favorites.clear();
            }
        } else {
            favorites = ChannelXmlReader.loadChannels();
            if (favorites == null) {
                favorites = new ArrayList<Channel>();
            }
            if (favorites.size() > 0) {
                LogUtil.logDebug(TAG, "convert xml to json");
                saveFavorites();
            }
        }
        // Each favorite gets categoryIndex 1, then the list is published under 我的收藏; the view must
        // already exist.
        for (Channel ch : favorites) {
            ch.categoryIndex = 1;
        }
        TVPlayerActivity.channelPreviewView.channelsByCategory.put(MY_FAVORITE, getFavoriteList());
    }

    public boolean hasEnoughPreviews() {
        LogUtil.logDebug(TAG, "kkk size = " + channels.size());
        if (channels != null && channels.size() > 0) {
            // True when channels is non-empty and picDir lists at least four entries; a missing
            // directory makes listFiles return null and so gives false.
            File[] files = new File(AppConfig.picDir).listFiles();
            LogUtil.logDebug(TAG, "kkk length = " + (files != null ? files.length : 0));
            if (files != null && files.length >= 4) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void onResume() {
        // Rebuilds channels from the view's categories in categoryNames order, leaving out 我的历史,
        // 我的收藏 and 高清频道.
        if (!categoriesLoaded) {
        	ArrayList<Channel> allChs = new ArrayList<Channel>();
        	HashMap<String, ArrayList<Channel>> categoryChannels = TVPlayerActivity.channelPreviewView.channelsByCategory;
        	
        	categoryChannels.entrySet().iterator();
        	
        	for (String category : TVPlayerActivity.channelPreviewView.categoryNames) {
        		if (!category.equals(ChannelManager.MY_HISTORY) && !category.equals(ChannelManager.MY_FAVORITE) && !category.equals("高清频道")) {
            		ArrayList<Channel> categoryItem = categoryChannels.get(category);
            		for (Channel ch : categoryItem) {
            			allChs.add(ch);
            		}
        		}
        	}
        	
            // The old list is cleared after the swap, so a list obtained earlier from getChannels
            // becomes empty.
            ArrayList<Channel> oldChannels = channels;
            channels = allChs;
            oldChannels.clear();
        }
    }

    @Override
    public boolean isBusy() {
        // Loading while screenshots are blocked or while a load message is queued on the worker.
        return !screenshotAllowed || workerHandler.hasMessages(LOAD);
    }

}
