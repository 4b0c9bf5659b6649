/*
 * Shows a full-screen picker of live channels: a column of category tabs beside a grid of channel
 * previews for the current category, with a separate selector view drawn over the focused cell.
 * create() inflates the layout and init() wires the child views. initData() runs once to build the
 * category names, tabs, per-category channel lists and grid adapters, start preview screenshot
 * loading and register a tune receiver. Each showPreview() call then takes the current channel
 * list and preview store, picks a starting category and, through checkForTune and tuneRange, tunes
 * channels whose previews are missing or stale. The selector's page, row and column give the
 * channel index used by playChannel, while switchCategory and onError slide a second grid in over
 * the current one and leave the follow-up to animation listeners.
 */
package com.qualavex.livetv.testplayer;

import event.dispatch.core.EventDispatcher;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualavex.livetv.testplayer.data.BitmapHolder;
import com.qualavex.livetv.testplayer.data.ChannelManager;
import com.qualavex.livetv.testplayer.data.ChannelManager2;
import com.qualavex.livetv.testplayer.data.ChannelPreviewCache;
import com.qualavex.livetv.testplayer.data.PreviewUpdateListener;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.model.HDChannelHeadInfo;
import com.qualavex.livetv.testplayer.util.LogUtil;
import com.qualavex.livetv.testplayer.util.XiaodouUtil;
import com.qualavex.livetv.testplayer.widget.CustomToast;
import com.qualavex.livetv.testplayer.widget.FavorAnimView;
import com.qualavex.livetv.testplayer.widget.InviteCodeDialog;
import com.qualavex.livetv.testplayer.widget.LevelDialog;
import com.qualavex.livetv.testplayer.widget.PreviewTextView;
import com.qualavex.livetv.testplayer.widget.TVSurfaceViewParent;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TVChannelPreviewView extends RelativeLayout implements PlayerListener {
   /**
    * Rows and columns of the selector's logical grid; COLUMN_COUNT is the stride used by
    * getSelectedIndex to turn row and column into a channel position.
    */
   static final int ROW_COUNT = AppConfig.gridRows;
   static final int COLUMN_COUNT = AppConfig.gridColumns;
   /**
    * Two grids alternate during a category switch: the incoming category is bound to
    * nextChannelGrid and slid in while channelGrid slides out.
    */
   GridView channelGrid;
   GridView nextChannelGrid;
   private TextView channelCountText;
   /**
    * Id given to the next category tab; starts at baseViewId and grows by one per tab, so
    * consecutive tabs have consecutive ids for focus chaining.
    */
   private int nextViewId;
   private TextView vipEndDateText;
   private TextView versionText;
   private TVSurfaceViewParent surfaceParent;
   Handler handler;
   public ChannelManager channelManager;
   private TVChannelKeyListener keyListener;
   public ViewGroup gridLayout;
   /**
    * True while a category switch is in progress; resetSelector only returns the selector to row 0
    * while it is set, and focusChild clears it.
    */
   private boolean categorySwitching;
   /**
    * First regular category met in initData; the fallback when neither the HD category nor
    * favorites are chosen.
    */
   private String defaultCategory;
   /**
    * Pixel offsets from dimension resources; the selector sits at margin plus step times column or
    * row.
    */
   private int selectorMarginLeft;
   private int selectorMarginTop;
   private int selectorStepX;
   int selectorStepY;
   private View favoriteHint;
   private AnimatorSet selectorAnimator;
   LayoutInflater inflater;
   View selector;
   LinearLayout channelListView;
   public List<Channel> channelList;
   boolean canSwitchCategory;
   /**
    * True while the fast tuning pass over stale previews is still due; tuneRange clears it after
    * one pass and playChannel clears it when the user tunes.
    */
   Boolean tuneFastly;
   /**
    * Last position handed to fast tuning or the selected position; tuneRange skips it, and
    * showPreview sets -3 so no real position matches at first.
    */
   private int tunedPos;
   Boolean favoriteMode;
   int selectedPos;
   ChannelPreviewCache channelStore;
   public HashMap<String, ArrayList<Channel>> channelsByCategory;
   private ImageView previewImage;
   /**
    * Time of the latest showPreview call; previews more than 900000 ms older than this count as
    * stale.
    */
   private long showTime;
   public ArrayList<String> categoryNames;
   /**
    * Absolute start positions of categories: 0 for history, the history size for favorites, then
    * each regular category after the history and favorite entries.
    */
   public ArrayList<Integer> categoryStartIndexes;
   public ArrayList<String> categoryOfChannel;
   PlayerOverlay host;
   public static int baseViewId;
   public int visibleCategoryIndex;
   /**
    * Per-category saved values; switchCategory stores the current pageOffset here under the
    * category being left.
    */
   public int pageIndex;
   public HashMap<String, ChannelGridAdapter> gridAdapters;
   /**
    * Number of rows scrolled before the visible rows; part of the selected index calculation.
    */
   int pageOffset;
   public HashMap<String, Integer> categoryCounts;
   int selectorColumn;
   int selectorRow;
   public String currentCategory;
   private boolean initialized;
   private HdLevelTipper levelTipper;
   /**
    * Screenshot tasks queued in initData, one per channel; only the first is started there.
    */
   List<ScreenshotTask> loadTasks;
   private BroadcastReceiver tuneReceiver;
   static final String TAG;
   LevelDialog levelDialog;
   View.OnClickListener dismissListener;
   View.OnClickListener closeListener;
   int previewWindowWidth;
   int previewWindowHeight;
   static Resources appResources;
   InviteCodeDialog inviteCodeDialog;
   /**
    * Set in create from the context, which must be a TVPlayerActivity; read by static-free code
    * paths such as toasts and onStop.
    */
   static TVPlayerActivity playerActivity;
   private PreviewUpdateListener dataListener;
   ChannelListFetcher channelListFetcher;

   /**
    * Each constructor only sets default field values; the views and channel manager are wired
    * later in init, reached through create.
    */
   public TVChannelPreviewView(Context context) {
      super(context);
      this.nextViewId = baseViewId;
      this.pageIndex = 0;
      this.gridAdapters = new HashMap();
      this.pageOffset = 0;
      this.selectorColumn = 0;
      this.selectorRow = 0;
      this.channelsByCategory = new HashMap();
      this.canSwitchCategory = true;
      this.handler = new Handler(Looper.getMainLooper());
      this.tuneFastly = true;
      this.favoriteMode = false;
      this.categorySwitching = false;
      this.currentCategory = "";
      this.categoryNames = new ArrayList();
      this.categoryStartIndexes = new ArrayList();
      this.categoryOfChannel = new ArrayList();
      this.categoryCounts = new HashMap();
      this.initialized = false;
      this.levelTipper = new HdLevelTipper(this);
      this.loadTasks = new ArrayList();
      this.tuneReceiver = new TuneBroadcastReceiver(this);
      this.levelDialog = new LevelDialog(this.getContext(), R.style.level_dialog);
      this.dismissListener = new PreviewDismissListener(this);
      this.closeListener = new PreviewCloseListener(this);
      this.inviteCodeDialog = new InviteCodeDialog(this.getContext(), R.style.level_dialog);
      this.dataListener = new ScreenshotListener(this);
      this.channelListFetcher = new ChannelListFetcher(this);
   }

   public TVChannelPreviewView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.nextViewId = baseViewId;
      this.pageIndex = 0;
      this.gridAdapters = new HashMap();
      this.pageOffset = 0;
      this.selectorColumn = 0;
      this.selectorRow = 0;
      this.channelsByCategory = new HashMap();
      this.canSwitchCategory = true;
      this.handler = new Handler(Looper.getMainLooper());
      this.tuneFastly = true;
      this.favoriteMode = false;
      this.categorySwitching = false;
      this.currentCategory = "";
      this.categoryNames = new ArrayList();
      this.categoryStartIndexes = new ArrayList();
      this.categoryOfChannel = new ArrayList();
      this.categoryCounts = new HashMap();
      this.initialized = false;
      this.levelTipper = new HdLevelTipper(this);
      this.loadTasks = new ArrayList();
      this.tuneReceiver = new TuneBroadcastReceiver(this);
      this.levelDialog = new LevelDialog(this.getContext(), R.style.level_dialog);
      this.dismissListener = new PreviewDismissListener(this);
      this.closeListener = new PreviewCloseListener(this);
      this.inviteCodeDialog = new InviteCodeDialog(this.getContext(), R.style.level_dialog);
      this.dataListener = new ScreenshotListener(this);
      this.channelListFetcher = new ChannelListFetcher(this);
   }

   public TVChannelPreviewView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.nextViewId = baseViewId;
      this.pageIndex = 0;
      this.gridAdapters = new HashMap();
      this.pageOffset = 0;
      this.selectorColumn = 0;
      this.selectorRow = 0;
      this.channelsByCategory = new HashMap();
      this.canSwitchCategory = true;
      this.handler = new Handler(Looper.getMainLooper());
      this.tuneFastly = true;
      this.favoriteMode = false;
      this.categorySwitching = false;
      this.currentCategory = "";
      this.categoryNames = new ArrayList();
      this.categoryStartIndexes = new ArrayList();
      this.categoryOfChannel = new ArrayList();
      this.categoryCounts = new HashMap();
      this.initialized = false;
      this.levelTipper = new HdLevelTipper(this);
      this.loadTasks = new ArrayList();
      this.tuneReceiver = new TuneBroadcastReceiver(this);
      this.levelDialog = new LevelDialog(this.getContext(), R.style.level_dialog);
      this.dismissListener = new PreviewDismissListener(this);
      this.closeListener = new PreviewCloseListener(this);
      this.inviteCodeDialog = new InviteCodeDialog(this.getContext(), R.style.level_dialog);
      this.dataListener = new ScreenshotListener(this);
      this.channelListFetcher = new ChannelListFetcher(this);
   }

   /**
    * The context must be both a TVPlayerActivity and a PlayerOverlay, since it is cast to each.
    * The view is inflated with no parent, made to match its parent and left GONE until showPreview
    * or initData makes it visible.
    */
   public static TVChannelPreviewView create(Context context) {
      playerActivity = (TVPlayerActivity)context;
      TVChannelPreviewView view = (TVChannelPreviewView)LayoutInflater.from(context).inflate(R.layout.tv_channel_preview_screen, (ViewGroup)null);
      view.setLayoutParams(new LayoutParams(-1, -1));
      view.setVisibility(View.GONE);
      view.init((PlayerOverlay)context, context);
      appResources = playerActivity.getResources();
      return view;
   }

   /**
    * The adapter for the category must already exist in gridAdapters, so rebuildGridAdapters has
    * to run first; selection goes back to the first cell.
    */
   private void bindGridCategory(GridView grid, String category) {
      grid.setAdapter(this.gridAdapters.get(category));
      grid.setSelection(0);
   }

   /**
    * Both grids are created GONE and added to gridLayout here; initData later makes channelGrid
    * visible. The fixed categories get a saved value of 0, and the HD category only when
    * XiaodouUtil.logAddress() is true, matching the tabs added in initData.
    */
   private void init(PlayerOverlay host, Context context) {
      this.host = host;
      this.channelManager = TVPlayerApp.getInstance().getChannelManager();
      this.inflater = LayoutInflater.from(this.getContext());
      this.selector = this.findViewById(R.id.grid_selector);
      this.gridLayout = (ViewGroup)this.findViewById(R.id.grid_layout);
      this.vipEndDateText = (TextView)this.findViewById(R.id.vip_end_date);
      this.versionText = (TextView)this.findViewById(R.id.version_number);
      this.selector.setVisibility(View.INVISIBLE);
      this.favoriteHint = this.findViewById(R.id.favorate_hint);
      this.channelGrid = this.createChannelGrid();
      this.nextChannelGrid = this.createChannelGrid();
      this.gridLayout.addView(this.channelGrid);
      this.gridLayout.addView(this.nextChannelGrid);
      this.versionText.setText("版本:" + XiaodouUtil.getCachedVersionName());
      this.categoryCounts.put("我的历史", 0);
      this.categoryCounts.put("我的收藏", 0);
      if(XiaodouUtil.logAddress()) {
         this.categoryCounts.put("高清频道", 0);
      }

      this.channelCountText = (TextView)this.findViewById(R.id.channel_count_textview);
      Resources resources = this.getResources();
      this.selectorMarginLeft = resources.getDimensionPixelOffset(R.dimen.tv_preview_grid_selector_margin_left);
      this.selectorMarginTop = resources.getDimensionPixelOffset(R.dimen.tv_preview_grid_selector_margin_top);
      this.selectorStepX = resources.getDimensionPixelOffset(R.dimen.tv_preview_grid_selector_animation_step_x);
      this.selectorStepY = resources.getDimensionPixelOffset(R.dimen.tv_preview_grid_selector_animation_step_y);
      this.previewWindowWidth = AppConfig.getPreviewWidth();
      this.previewWindowHeight = AppConfig.getPreviewHeight();
      // The key listener on gridLayout drives selector movement, so gridLayout takes focus right
      // away.
      if(this.keyListener == null) {
         this.keyListener = new TVChannelKeyListener(this);
      }

      this.gridLayout.setOnKeyListener(this.keyListener);
      this.gridLayout.requestFocus();
      LogUtil.logDebug(TAG, "mSelector = " + this.selector.getWidth() + ", " + this.selector.getHeight());
      this.levelTipper.register();
   }

   /**
    * Appends to an existing list for the category or starts a new one; a key mapped to null is
    * replaced by a fresh list.
    */
   private void addChannelToCategory(String category, Channel channel) {
      if(this.channelsByCategory.containsKey(category) && this.channelsByCategory.get(category) != null) {
         this.channelsByCategory.get(category).add(channel);
      } else {
         ArrayList<Channel> channels = new ArrayList<>();
         channels.add(channel);
         this.channelsByCategory.put(category, channels);
      }

   }

   // A channel needs tuning when it has no preview or its preview is older than 15 minutes.
   private boolean hasUnplayableChannel(int first, int last) {
      // An empty range (first greater than last) counts as needing tuning: with an empty channel
      // list checkForTune passes 0 and -1 and gets true. The loop stops at the first channel with
      // no preview or a stale one.
      boolean unplayable = false;
      if(first <= last) {
         while(first <= last) {
            Channel channel = this.channelList.get(first);
            if(!this.channelStore.hasPreview(channel)) {
               unplayable = true;
               break;
            }

            BitmapHolder holder = this.channelStore.getPreviewImage(channel);
            if(this.showTime - holder.getTimestamp() > 900000L) {
               unplayable = true;
               break;
            }

            ++first;
         }
      } else {
         unplayable = true;
      }

      return unplayable;
   }

   /**
    * Runs only while tuneFastly is set and only once, since it clears the flag at the end. Each
    * position in the range except tunedPos is tuned in the background (both flags false) when its
    * preview is missing or older than 900000 ms. Afterward tunedPos follows selectedPos as
    * moveSelector does. Synchronized on this view together with playChannel and moveSelector.
    */
   synchronized void tuneRange(int first, int last) {
      LogUtil.logDebug(TAG, "startTuneChannelfirstPos = " + first + "lastPos = " + last);
      if(this.tuneFastly) {
         for(int pos = first; pos <= last; ++pos) {
            Channel channel = this.channelList.get(pos);
            if(this.tunedPos != pos) {
               ChannelPreviewCache store = this.channelStore;
               boolean needsTune = false;
               if(!store.hasPreview(channel)) {
                  needsTune = true;
               } else {
                  BitmapHolder holder = this.channelStore.getPreviewImage(channel);
                  if(this.showTime - holder.getTimestamp() > 900000L) {
                     needsTune = true;
                  }
               }

               if(needsTune) {
                  this.tunedPos = pos;
                  LogUtil.logDebug(TAG, "TUNE 3");
                  this.channelManager.tuneChannel(pos, false, false);
               }
            }
         }

         this.tuneFastly = false;
         this.tunedPos = this.selectedPos;
         LogUtil.logDebug(TAG, "TUNE 4");
      }

   }

   /**
    * Positions at or past the end of the current category's list do nothing. For the HD category a
    * separate player activity is started when that manager has channels. Otherwise the channel is
    * tuned in the foreground and the cover image is refreshed while the video surface is moved
    * aside.
    */
   synchronized void playChannel(int pos, boolean tuneFlag) {
      if(this.channelsByCategory.get(this.currentCategory).size() > pos) {
         Channel channel = this.channelsByCategory.get(this.currentCategory).get(pos);
         if(this.currentCategory.compareTo("高清频道") == 0) {
            if(UserInfoManager.getInstance().getHeadInfo().status.compareTo("OK") == 0) {
               // Same expiry test as isHdUnlocked, reversed: a channel with watched time, no
               // expiry day and sessionTimeoutSec below getSessionId() is blocked with either a
               // toast or the level dialog.
               if(channel.watchedTime > 0L && UserInfoManager.getInstance().getHeadInfo().expireDay == 0L && AppConfig.sessionTimeoutSec - TVHDPlayerActivity.getSessionId() < 0L) {
                  if(!XiaodouUtil.logAddress()) {
                     CustomToast.makeText(playerActivity, "测试频道，每天可看30分钟", Toast.LENGTH_SHORT).show();
                     return;
                  } else {
                     // The hint text is filled with sessionTimeoutSec in whole minutes, e.g. 1800
                     // seconds shows 30.
                     String hint = String.format(this.getContext().getString(R.string.level_dialog_hint_text), AppConfig.sessionTimeoutSec / 60);
                     this.levelDialog.setButtonListeners(null, this.closeListener);
                     this.levelDialog.setHint(hint);
                     this.levelDialog.show();
                     return;
                  }
               }

               ChannelManager2 hdManager = TVPlayerApp.getInstance().getChannelManagerImpl();
               hdManager.setGroupIndex(pos);
               List<Channel> hdChannels = hdManager.getChannels();
               if(hdChannels != null && hdChannels.size() != 0) {
                  Intent intent = new Intent(TVPlayerApp.getInstance(), TVHDPlayerActivity.class);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  TVPlayerApp.getInstance().startActivity(intent);
               } else {
                  CustomToast.makeText(playerActivity, "还未获得频道列表,请稍后重试", Toast.LENGTH_SHORT).show();
               }
               return;
            }

            CustomToast.makeText(playerActivity, "暂未开通，敬请期待", Toast.LENGTH_SHORT).show();
         }

         // The surface is parked off-screen while tuning and the cover image is swapped, then
         // moveSurfaceOn puts it back at the origin.
         this.moveSurfaceOff();
         LogUtil.logDebug(TAG, "TUNE 5");
         this.channelManager.tuneChannel(pos, true, tuneFlag);
         this.tuneFastly = false;
         // The on-screen location is filled only when the position is visible and used only for
         // the log line; otherwise it stays at 0, 0.
         int firstVisible = this.channelGrid.getFirstVisiblePosition();
         int lastVisible = this.channelGrid.getLastVisiblePosition();
         int[] location = new int[2];
         if(pos >= firstVisible && pos <= lastVisible) {
            View cell = this.findPreviewImageView(pos);
            if(cell != null) {
               cell.getLocationOnScreen(location);
            }
         }

         LogUtil.logDebug(TAG, "current 2 cell X=" + location[0] + ", Y=" + location[1]);
         // The previous cover bitmap is recycled before a new one is decoded, so nothing else may
         // still draw that bitmap.
         if(this.previewImage != null && this.previewImage.getDrawable() != null) {
            Bitmap oldBitmap = ((BitmapDrawable)this.previewImage.getDrawable()).getBitmap();
            if(oldBitmap != null) {
               oldBitmap.recycle();
            }
         }

         // The cover comes from AppConfig.picDir plus the channel's pinyin and ".jpg", falling
         // back to the default preview drawable when that file is absent.
         String picPath = new StringBuilder(String.valueOf(AppConfig.picDir)).append(channel.pinyin).append(".jpg").toString();
         if((new File(picPath)).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(picPath);
            this.previewImage.setImageBitmap(bitmap);
         } else {
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.default_preview_image);
            this.previewImage.setImageBitmap(bitmap);
         }

         this.moveSurfaceOn();
      }

   }

   /**
    * Same grouping as addChannelToCategory, keyed by the channel's own category.
    */
   private void addChannelByCategory(Channel channel) {
      if(this.channelsByCategory.containsKey(channel.category) && this.channelsByCategory.get(channel.category) != null) {
         this.channelsByCategory.get(channel.category).add(channel);
      } else {
         ArrayList<Channel> channels = new ArrayList<>();
         channels.add(channel);
         this.channelsByCategory.put(channel.category, channels);
      }

   }

   /**
    * Categories not found in categoryNames leave the tabs unchanged; otherwise only the matching
    * tab is marked selected, relying on tab order matching categoryNames order.
    */
   private void selectCategoryIndicator(String category) {
      int selectedTab = this.categoryNames.indexOf(category);
      if(selectedTab >= 0) {
         for(int index = 0; index < this.channelListView.getChildCount(); ++index) {
            PreviewTextView tab = (PreviewTextView)this.channelListView.getChildAt(index);
            if(index == selectedTab) {
               tab.setPageSelected(true);
            } else {
               tab.setPageSelected(false);
            }
         }
      }

   }

   /**
    * Checks the whole channel list. If any preview is missing or stale, the host overlay is hidden
    * and a page load is posted 120 ms later with the last index; otherwise the host is reset.
    */
   private void checkForTune(boolean reload) {
      LogUtil.logDebug(TAG, "checkForTune");
      int last = this.channelList.size() - 1;
      this.tuneFastly = this.hasUnplayableChannel(0, last);
      LogUtil.logDebug(TAG, "mIsTuneFastly:" + this.tuneFastly);
      if(this.tuneFastly) {
         this.host.hide();
         this.handler.postDelayed(new PageLoadRunnable(this, last), 120L);
      } else {
         this.host.reset();
      }

   }

   /**
    * Ends a category switch and moves focus to a tab; out-of-range indexes only clear the flag.
    */
   final void focusChild(int index) {
      this.categorySwitching = false;
      if(this.channelListView != null && index >= 0 && index < this.channelListView.getChildCount()) {
         View child = this.channelListView.getChildAt(index);
         if(child != null) {
            child.requestFocus();
         }
      }

   }

   /**
    * Turns an adapter position into a child index by subtracting the first visible position, e.g.
    * first visible 6 and channel 8 gives child 2. Returns null for positions off screen, for
    * missing cells and when the lookup throws.
    */
   private View findPreviewImageView(int channelIndex) {
      View imageView = null;
      if(this.channelGrid != null) {
         int firstVisible = this.channelGrid.getFirstVisiblePosition();
         int lastVisible = this.channelGrid.getLastVisiblePosition();
         LogUtil.logDebug(TAG, "playing view - channelIndex:" + channelIndex + " firstPos:" + firstVisible + " lastPos:" + lastVisible);
         if(channelIndex >= firstVisible && channelIndex <= lastVisible) {
            try {
               View cell = this.channelGrid.getChildAt(channelIndex - firstVisible);
               if(cell != null) {
                  imageView = cell.findViewById(R.id.preview_image);
               }
            } catch (Exception e) {
               ;
            }
         }
      }

      return imageView;
   }

   /**
    * A position past the current category's list plays a click sound. For a visible cell, a
    * channel not yet marked favorite starts the favor animation and is added to favorites only
    * when the animation reports it started. A favorite channel whose holder is not flagged gets
    * the empty heart and is removed. Off-screen positions change nothing.
    */
   final void switchFavorView(int pos) {
      LogUtil.logDebug(TAG, "switchFavorViewByChannelIndex, pos = " + pos);
      if(pos >= this.channelsByCategory.get(this.currentCategory).size()) {
         this.playSoundEffect(SoundEffectConstants.CLICK);
      } else {
         int firstVisible = this.channelGrid.getFirstVisiblePosition();
         int lastVisible = this.channelGrid.getLastVisiblePosition();
         LogUtil.logDebug(TAG, "select favorite view - channelIndex:" + pos + " firstPos:" + firstVisible + " lastPos:" + lastVisible);
         if(pos >= firstVisible && pos <= lastVisible) {
            Channel channel = this.channelsByCategory.get(this.currentCategory).get(pos);
            View cell = this.channelGrid.getChildAt(pos - firstVisible);
            if(cell != null) {
               ChannelViewHolder holder = (ChannelViewHolder)cell.getTag();
               if(!channel.favorite) {
                  holder.favorIcon.setVisibility(View.INVISIBLE);
                  // Flagging the holder first keeps the removal branch from running for this cell
                  // while the animation is in progress.
                  holder.isFavorite = true;
                  FavorAnimView favorView = (FavorAnimView)cell.findViewById(R.id.favor_view);
                  if(favorView.playFavorAnimation(new FavorAnimListener(this, holder))) {
                     this.channelManager.addFavorite(channel);
                  }
               } else if(!holder.isFavorite) {
                  holder.favorIcon.setBackgroundDrawable(appResources.getDrawable(R.drawable.herat_empty));
                  this.channelManager.removeFavorite(channel);
               }
            }
         }
      }

   }

   // Slides the selector out of the screen, jumps it to the other edge and slides it back to the selected cell.
   final void animateSelectorIn(int direction) {
      // Direction 1 sends the selector up to y -225 and brings it back from y 1080; any other
      // value does the reverse.
      AnimatorSet animatorSet = new AnimatorSet();
      int outY;
      if(direction == 1) {
         outY = -225;
      } else {
         outY = 1080;
      }

      ObjectAnimator moveOut = ObjectAnimator.ofFloat(this.selector, "y", outY);
      moveOut.addListener(new SelectionRestoreListener(this));
      ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.selector, "alpha", 0.0F);
      int startY;
      if(direction == 1) {
         startY = 1080;
      } else {
         startY = -225;
      }

      ObjectAnimator jumpY = ObjectAnimator.ofFloat(this.selector, "y", startY);
      ObjectAnimator jumpX = ObjectAnimator.ofFloat(this.selector, "x", this.getSelectX());
      jumpY.setDuration(0L);
      jumpX.setDuration(0L);
      ObjectAnimator moveIn = ObjectAnimator.ofFloat(this.selector, "y", this.getSelectY());
      ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this.selector, "alpha", 1.0F);
      // Three stages in order: slide out with fade out, an instant jump to the far edge and to the
      // target column, then slide in with fade in to the target row.
      animatorSet.playTogether(moveOut, fadeOut);
      animatorSet.play(moveOut).before(jumpY);
      animatorSet.playTogether(jumpY, jumpX);
      animatorSet.play(jumpY).before(moveIn);
      animatorSet.playTogether(moveIn, fadeIn);
      animatorSet.addListener(new AnimationStateListener(this));
      animatorSet.start();
   }

   final View getPlayingView() {
      return this.findPreviewImageView(this.selectedPos);
   }

   /**
    * Example: margin 40, step 300, column 2 gives x 640; getSelectY does the same with rows.
    */
   final int getSelectX() {
      return this.selectorMarginLeft + this.selectorStepX * this.selectorColumn;
   }

   final int getSelectY() {
      return this.selectorMarginTop + this.selectorStepY * this.selectorRow;
   }

   /**
    * One adapter per category, each built over that category's list from channelsByCategory;
    * categories without channels get no adapter.
    */
   private void rebuildGridAdapters() {
      this.gridAdapters.clear();
      for(Map.Entry<String, ArrayList<Channel>> entry : this.channelsByCategory.entrySet()) {
         String category = entry.getKey();
         ArrayList<Channel> channels = entry.getValue();
         this.gridAdapters.put(category, new ChannelGridAdapter(this, channels));
      }

   }

   /**
    * When the HD manager is not ready, waits up to 2000 ms on this view's monitor and reads it
    * again; if it is still null no HD channels are added.
    */
   private void loadHdChannels() {
      ChannelManager2 hdManager = TVPlayerApp.getInstance().getChannelManagerImpl();
      if(hdManager == null) {
         try {
            synchronized(this) {
               this.wait(2000L);
            }
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }

      if(hdManager == null) {
         hdManager = TVPlayerApp.getInstance().getChannelManagerImpl();
      }

      if(hdManager != null) {
         for(String name : hdManager.getChannelNames()) {
            // Placeholder entries: no URL or streams, watchedTime 600 so playChannel's expiry
            // check applies, and categoryIndex 2, the HD category's slot after history and
            // favorites in initData.
            Channel channel = new Channel();
            channel.name = name;
            channel.url = "";
            channel.streamings = null;
            channel.watchedTime = 600L;
            channel.categoryIndex = 2;
            this.addChannelToCategory("高清频道", channel);
         }
      }

   }

   final void moveSurfaceOff() {
      // x 2000 moves the surface off to the right.
      this.surfaceParent.setX(2000.0F);
      this.surfaceParent.setY(0.0F);
   }

   private void moveSurfaceOn() {
      this.surfaceParent.setX(0.0F);
      this.surfaceParent.setY(0.0F);
   }

   /**
    * Forces the preview image in every current grid cell to be visible; cells without that child
    * are skipped.
    */
   private void showAllPreviewImages() {
      if(this.channelGrid != null) {
         for(int index = 0; index < this.channelGrid.getChildCount(); ++index) {
            View cell = this.channelGrid.getChildAt(index);
            if(cell != null) {
               View imageView = cell.findViewById(R.id.preview_image);
               if(imageView != null) {
                  imageView.setVisibility(View.VISIBLE);
               }
            }
         }
      }

   }

   final void hideSelector() {
      this.selector.setVisibility(View.INVISIBLE);
      this.refreshChildSelectState();
   }

   /**
    * The column always returns to 0 but the row only during a category switch, so a plain reset
    * keeps the current row.
    */
   private void resetSelector() {
      if(this.categorySwitching) {
         this.selectorRow = 0;
      }

      this.selectorColumn = 0;
      this.selector.setX(this.getSelectX());
      this.selector.setY(this.getSelectY());
      this.selector.setVisibility(View.VISIBLE);
      this.refreshChildSelectState();
   }

   /**
    * Only the cell at the selected index scrolls its marquee text, and only while the selector is
    * visible; every other cell is paused. Children whose tag is not a ChannelViewHolder are
    * skipped.
    */
   private void refreshChildSelectState() {
      for(int index = 0; index < this.channelGrid.getChildCount(); ++index) {
         View cell = this.channelGrid.getChildAt(index);
         if(cell.getTag() instanceof ChannelViewHolder) {
            ChannelViewHolder holder = (ChannelViewHolder)cell.getTag();
            if(holder.position == this.getSelectedIndex() && this.selector.getVisibility() == View.VISIBLE) {
               holder.marqueeText.resetScroll();
            } else {
               holder.marqueeText.pauseScroll();
            }
         }
      }

   }

   /**
    * Records the index under the selector as the selected position. tunedPos follows it only after
    * fast tuning is done, so a pending tuneRange pass keeps its own skip position.
    */
   final synchronized void moveSelector() {
      int selectedIndex = this.getSelectedIndex();
      LogUtil.logDebug(TAG, "moveSelector():" + selectedIndex);
      this.selectedPos = selectedIndex;
      this.refreshChildSelectState();
      if(!this.tuneFastly) {
         this.tunedPos = selectedIndex;
      }

   }

   /**
    * The HD category shows the VIP expiry text in place of the favorite hint; every other category
    * shows the hint.
    */
   final void updateVipView() {
      if(this.currentCategory.compareTo("高清频道") == 0) {
         this.favoriteHint.setVisibility(View.GONE);
         this.vipEndDateText.setVisibility(View.VISIBLE);
      } else {
         this.vipEndDateText.setVisibility(View.GONE);
         this.favoriteHint.setVisibility(View.VISIBLE);
      }

   }

   @Override
   public void onReady() {
      // Focus goes back to the grid layout, the selector returns to column 0 and the current
      // category's tab is highlighted.
      this.gridLayout.requestFocus();
      this.resetSelector();
      this.selectCategoryIndicator(this.currentCategory);
   }

   @Override
   public void onError(int categoryIndex) {
      this.categorySwitching = true;
      if(this.selectorAnimator != null) {
         this.selectorAnimator.cancel();
      }

      GridView oldGrid = this.channelGrid;
      if(categoryIndex >= 0 && categoryIndex <= this.categoryNames.size() - 1 && this.canSwitchCategory) {
         String category = this.categoryNames.get(categoryIndex);
         if(this.currentCategory.compareTo(category) != 0) {
            this.bindGridCategory(this.nextChannelGrid, category);
            this.nextChannelGrid.setTag(categoryIndex);
            GridView newGrid = this.nextChannelGrid;
            int currentIndex = this.categoryNames.indexOf(this.currentCategory);
            this.selectorAnimator = new AnimatorSet();
            int newStartY;
            if(currentIndex < categoryIndex) {
               newStartY = 600;
            } else {
               newStartY = -600;
            }

            ObjectAnimator slideIn = ObjectAnimator.ofFloat(this.nextChannelGrid, "y", newStartY, 0.0F);
            int oldEndY;
            if(currentIndex < categoryIndex) {
               oldEndY = -500;
            } else {
               oldEndY = 700;
            }

            ObjectAnimator slideOut = ObjectAnimator.ofFloat(this.channelGrid, "y", 0.0F, oldEndY);
            this.selectorAnimator.setDuration(500L);
            this.selectorAnimator.play(slideIn).with(slideOut);
            this.selectorAnimator.addListener(new ResetAnimListener(this, oldGrid, category, newGrid));
            this.selectorAnimator.start();
            this.moveSelector();
         }
      }

   }

   /**
    * Direction -1 moves to the next category in the list and any other value to the previous one;
    * nothing happens at either end. Example: with three categories and the middle one current, -1
    * selects the third, the old grid slides to y -500 and the new one comes in from y 600. The
    * current pageOffset is saved under the category being left before the switch.
    */
   public void switchCategory(int direction, boolean playAfterSwitch) {
      if(this.selectorAnimator != null) {
         this.selectorAnimator.cancel();
      }

      GridView oldGrid = this.channelGrid;
      int currentIndex = this.categoryNames.indexOf(this.currentCategory);
      String category;
      int newIndex;
      if(-1 == direction) {
         if(this.categoryNames.size() - 1 == currentIndex) {
            return;
         }

         newIndex = currentIndex + 1;
         category = this.categoryNames.get(newIndex);
      } else {
         if(currentIndex == 0) {
            return;
         }

         newIndex = currentIndex - 1;
         category = this.categoryNames.get(newIndex);
      }

      this.categoryCounts.put(this.currentCategory, this.pageOffset);
      this.selectorAnimator = new AnimatorSet();
      this.bindGridCategory(this.nextChannelGrid, category);
      this.selectCategoryIndicator(category);
      this.nextChannelGrid.setTag(newIndex);
      GridView newGrid = this.nextChannelGrid;
      int oldEndY;
      if(direction == -1) {
         oldEndY = -500;
      } else {
         oldEndY = 700;
      }

      ObjectAnimator slideOut = ObjectAnimator.ofFloat(this.channelGrid, "y", 0.0F, oldEndY);
      int newStartY;
      if(direction == -1) {
         newStartY = 600;
      } else {
         newStartY = -600;
      }

      ObjectAnimator slideIn = ObjectAnimator.ofFloat(this.nextChannelGrid, "y", newStartY, 0.0F);
      this.selectorAnimator.play(slideOut).with(slideIn);
      this.selectorAnimator.addListener(new ExpandAnimListener(this, oldGrid, playAfterSwitch, category, direction, newGrid));
      this.selectorAnimator.start();
   }

   /**
    * The view's tag must hold an Integer category index, as set by initData, onError and
    * switchCategory. Visibility 0 (VISIBLE) also records that index as the visible category.
    */
   public void setViewVisibility(View view, int visibility) {
      if(view != null) {
         int categoryIndex = (Integer) view.getTag();
         view.setVisibility(visibility);
         if(visibility == 0) {
            this.visibleCategoryIndex = categoryIndex;
         }
      }

   }

   /**
    * expireDay is read as milliseconds since the epoch. A status other than "OK" leaves the text
    * unchanged; "OK" with no positive expiry clears it.
    */
   public void updateVipExpireText(HDChannelHeadInfo headInfo) {
      if(headInfo.status.compareTo("OK") == 0) {
         if(headInfo.expireDay > 0L) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
            Date expireDate = new Date(headInfo.expireDay);
            this.vipEndDateText.setText("VIP有效期至:" + format.format(expireDate));
            return;
         }

         this.vipEndDateText.setText("");
      }

   }

   /**
    * Links focus between tabs by id: the previous last tab moves down to the new id and the new
    * tab moves up to id minus one. Example: the first tab gets 1000 with no links; the second gets
    * 1001, with 1000 down to 1001 and 1001 up to 1000. This holds only while every tab is added
    * here.
    */
   public void addCategoryTab(String category) {
      PreviewTextView tab = new PreviewTextView(this.getContext());
      tab.setId(this.nextViewId);
      tab.setText(category);
      tab.setPreviewAction(this);
      int childCount = this.channelListView.getChildCount();
      if(childCount != 0) {
         this.channelListView.getChildAt(childCount - 1).setNextFocusDownId(this.nextViewId);
         tab.setNextFocusUpId(this.nextViewId - 1);
      }

      ++this.nextViewId;
      this.channelListView.addView(tab);
   }

   /**
    * showTime and tunedPos are reset before checkForTune so staleness is measured from this call
    * and fast tuning skips no position. channelList, channelStore and surfaceParent must be set
    * first, since checkForTune, tuneRange and playChannel read them.
    */
   public void showPreview(boolean favorite) {
      LogUtil.logDebug(TAG, "show PreviewView ,favorite is " + favorite);
      this.favoriteMode = favorite;
      this.showTime = System.currentTimeMillis();
      this.tunedPos = -3;
      if(this.previewImage == null) {
         this.previewImage = (ImageView)this.getRootView().findViewById(R.id.screen_cover);
      }

      this.selector.setVisibility(View.INVISIBLE);
      this.channelList = this.channelManager.getChannels();
      this.channelStore = this.channelManager.getSource();
      this.surfaceParent = (TVSurfaceViewParent)this.host.getOverlayView();
      this.showPreviewIfAvailable();
      this.checkForTune(false);
   }

   // A location starting with '-' hides the channel when an entry matches, one starting with '+' shows it only then.
   boolean isChannelVisible(Channel channel) {
      // Filtering applies only when filterByLocation is set and both location and locationAddress
      // are longer than one character. Location "-ab,cd" hides the channel when locationAddress
      // contains "cd", and "+ab,cd" shows it only then. Any other first character leaves the
      // channel visible.
      boolean visible = true;
      if(AppConfig.filterByLocation && channel.location != null && channel.location.length() > 1 && AppConfig.locationAddress != null && AppConfig.locationAddress.length() > 1) {
         String[] entries = channel.location.substring(1).split(",");
         if(channel.location.indexOf("-") == 0) {
            for(String entry : entries) {
               if(AppConfig.locationAddress.indexOf(entry) >= 0) {
                  return false;
               }
            }

            return visible;
         }

         if(channel.location.indexOf("+") == 0) {
            for(String entry : entries) {
               if(AppConfig.locationAddress.indexOf(entry) >= 0) {
                  return visible;
               }
            }

            return false;
         }
      }

      return visible;
   }

   /**
    * The current category must be a key in channelsByCategory; positions outside its list give
    * null.
    */
   public Channel getChannelAt(int pos) {
      LogUtil.logDebug(TAG, "getRealChannel, mCurrentCategory = " + this.currentCategory + ", pos = " + pos + "size = " + this.channelsByCategory.get(this.currentCategory).size());
      List<Channel> channels = this.channelsByCategory.get(this.currentCategory);
      return channels.size() > pos && channels.size() > 0?this.channelsByCategory.get(this.currentCategory).get(pos):null;
   }

   /**
    * Stops playback and finishes the activity only when the activity has no media player.
    */
   @Override
   public void onStop() {
      if(playerActivity.mediaPlayer == null) {
         playerActivity.stopPlayback();
         playerActivity.finish();
      }

   }

   /**
    * Requires XiaodouUtil.logAddress() and an "OK" status. A positive expireDay unlocks; an
    * expireDay of 0 unlocks only while sessionTimeoutSec is at least getSessionId(); a negative
    * expireDay stays locked.
    */
   public boolean isHdUnlocked() {
      boolean unlocked = false;
      if(XiaodouUtil.logAddress() && UserInfoManager.getInstance().getHeadInfo().status.compareTo("OK") == 0) {
         if(UserInfoManager.getInstance().getHeadInfo().expireDay == 0L) {
            if(AppConfig.sessionTimeoutSec - TVHDPlayerActivity.getSessionId() >= 0L) {
               unlocked = true;
            }
         } else if(UserInfoManager.getInstance().getHeadInfo().expireDay > 0L) {
            unlocked = true;
         }
      }

      return unlocked;
   }

   /**
    * Adapters are rebuilt first because binding reads them. Priority is the HD category when
    * unlocked, then favorites when their adapter has entries, then defaultCategory; if none
    * applies the current category is kept. Both callers catch exceptions from here.
    */
   public void selectDefaultCategory() {
      this.rebuildGridAdapters();
      this.gridLayout.requestFocus();
      if(this.isHdUnlocked()) {
         this.currentCategory = "高清频道";
         this.bindGridCategory(this.channelGrid, "高清频道");
         this.selectCategoryIndicator("高清频道");
      } else if(this.gridAdapters.get("我的收藏").getCount() > 0) {
         this.currentCategory = "我的收藏";
         this.bindGridCategory(this.channelGrid, "我的收藏");
         this.selectCategoryIndicator("我的收藏");
      } else if(this.defaultCategory != null) {
         this.currentCategory = this.defaultCategory;
         this.bindGridCategory(this.channelGrid, this.defaultCategory);
         this.selectCategoryIndicator(this.defaultCategory);
      }

   }

   public void clearChannelMap() {
      this.channelsByCategory.clear();
   }

   public void findTabContainer() {
      this.channelListView = (LinearLayout)this.findViewById(R.id.channel_list_view);
   }

   /**
    * Grids start GONE and become visible through setViewVisibility. The selector drawable is
    * transparent so only the separate selector view marks the focused cell; over-scroll is off
    * (OVER_SCROLL_NEVER), scrollbars sit outside with an inset (SCROLLBARS_OUTSIDE_INSET), and
    * columns do not stretch (NO_STRETCH).
    */
   public GridView createChannelGrid() {
      GridView grid = new GridView(this.getContext());
      grid.setLayoutParams(new LayoutParams(this.getContext().getResources().getDimensionPixelSize(R.dimen.tv_preview_channel_grid_width), this.getContext().getResources().getDimensionPixelSize(R.dimen.tv_preview_channel_grid_height)));
      grid.setNumColumns(3);
      grid.setHorizontalSpacing(this.getContext().getResources().getDimensionPixelSize(R.dimen.tv_preview_channel_grid_horizontal_spacing));
      grid.setSelector(new ColorDrawable(0));
      grid.setFocusable(false);
      grid.setColumnWidth(this.getContext().getResources().getDimensionPixelSize(R.dimen.tv_preview_channel_grid_column_width));
      grid.setVerticalSpacing(this.getContext().getResources().getDimensionPixelSize(R.dimen.tv_preview_channel_grid_vertical_spacing));
      grid.setVisibility(View.GONE);
      grid.setOverScrollMode(2);
      grid.setScrollBarStyle(50331648);
      grid.setStretchMode(0);
      grid.setScrollbarFadingEnabled(false);
      grid.setVerticalScrollBarEnabled(true);
      grid.setHorizontalScrollBarEnabled(false);

      // Swap the scrollbar thumb and track drawables through the view's hidden scroll cache.
      try {
         // If any reflective step fails, the error is printed and the grid keeps its default
         // scrollbar drawables.
         Field scrollCacheField = View.class.getDeclaredField("mScrollCache");
         scrollCacheField.setAccessible(true);
         Object scrollCache = scrollCacheField.get(grid);
         Field scrollBarField = scrollCache.getClass().getDeclaredField("scrollBar");
         scrollBarField.setAccessible(true);
         Object scrollBar = scrollBarField.get(scrollCache);
         Method setThumb = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
         setThumb.setAccessible(true);
         setThumb.invoke(scrollBar, this.getResources().getDrawable(R.drawable.browse_slider_normal));
         Method setTrack = scrollBar.getClass().getDeclaredMethod("setVerticalTrackDrawable", Drawable.class);
         setTrack.setAccessible(true);
         setTrack.invoke(scrollBar, this.getResources().getDrawable(R.drawable.browse_line_slider));
      } catch (Exception e) {
         e.printStackTrace();
      }

      grid.setOnScrollListener(new ChannelScrollListener(this));
      return grid;
   }

   /**
    * Example: with COLUMN_COUNT 3, pageOffset 2, row 1 and column 2 the index is (2 + 1) * 3 + 2 =
    * 11.
    */
   public int getSelectedIndex() {
      return (this.pageOffset + this.selectorRow) * COLUMN_COUNT + this.selectorColumn;
   }

   /**
    * With channels available the view is shown and the selector placed at column 0 of the default
    * category. Without channels the view is hidden and a fetch is started only when a location
    * address is set.
    */
   public void showPreviewIfAvailable() {
      if(this.channelManager.getChannels() != null && this.channelManager.getChannels().size() != 0) {
         this.setVisibility(View.VISIBLE);

         try {
            this.selectDefaultCategory();
            this.selectorColumn = 0;
            this.selector.setX(this.getSelectX());
            this.selector.setY(this.getSelectY());
            this.selector.setVisibility(View.VISIBLE);
            this.refreshChildSelectState();
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         if(!TextUtils.isEmpty(AppConfig.locationAddress)) {
            this.channelListFetcher.fetchChannels();
         }

         this.setVisibility(View.INVISIBLE);
      }

   }

   public boolean isTuneFast() {
      return this.tuneFastly;
   }

   public boolean isInitialized() {
      return this.initialized;
   }

   /**
    * Runs only until initialized is set at its end, so later calls do nothing. It fills
    * categoryNames, the tabs, categoryStartIndexes and categoryOfChannel, and adds each visible
    * channel to the browsing view and the manager's channel map, before regrouping every channel
    * by category.
    */
   public void initData() {
      if(!this.initialized) {
         LogUtil.logDebug(TAG, "initData");
         this.findTabContainer();
         List<Channel> channels = this.channelManager.getChannels();
         this.categoryNames.clear();
         this.categoryNames.add("我的历史");
         this.categoryNames.add("我的收藏");
         if(XiaodouUtil.logAddress()) {
            this.categoryNames.add("高清频道");
         }

         this.addCategoryTab("我的历史");
         this.addCategoryTab("我的收藏");
         if(XiaodouUtil.logAddress()) {
            this.addCategoryTab("高清频道");
         }

         this.categoryStartIndexes.clear();
         this.categoryStartIndexes.add(0);
         this.categoryStartIndexes.add(this.channelManager.getHistoryList().size());
         // The channel map is cleared under its own lock before being refilled by the loop below.
         synchronized(this.channelManager.getChannelMap()) {
            this.channelManager.getChannelMap().clear();
         }

         // Regular categories start after the history and favorite entries.
         int startOffset = this.channelManager.getHistoryList().size() + this.channelManager.getFavoriteChannels().size();
         int visibleCount = 0;

         for(Channel channel : channels) {
            if(channel != null && this.isChannelVisible(channel)) {
               // A new category starts whenever a channel's category differs from the last name
               // added, so a category whose channels are not contiguous gets a second tab and
               // entry.
               if(this.categoryNames.size() == 0 || !this.categoryNames.get(this.categoryNames.size() - 1).equals(channel.category)) {
                  this.categoryNames.add(channel.category);
                  this.addCategoryTab(channel.category);
                  if(this.defaultCategory == null) {
                     this.defaultCategory = channel.category;
                  }

                  this.categoryCounts.put(channel.category, 0);
                  channel.isFirstCh = true;
                  // Example: 4 history and 3 favorite entries give a start offset of 7; the first
                  // regular category starts at 7 and, after 10 visible channels, the next starts
                  // at 17.
                  this.categoryStartIndexes.add(visibleCount + startOffset);
               }

               if(this.channelManager.isFavorite(channel)) {
                  channel.favorite = true;
               }

               channel.categoryIndex = this.categoryNames.size() - 1;
               this.categoryOfChannel.add(channel.category);
               playerActivity.channelBrowsingView.channels.add(channel);
               this.channelManager.getChannelMap().put(channel.name, channel);
               ++visibleCount;
            }
         }

         // This second pass regroups every channel, without the isChannelVisible filter, and
         // queues a screenshot task for each; the count text shows the full list size.
         this.clearChannelMap();
         this.channelCountText.setText(String.format("%d", channels.size()));
         int size = channels.size();
         int loaded = 0;
         for(int index = 0; index < size && channels != null; ++index) {
            Channel channel = channels.get(index);
            ++loaded;
            this.loadTasks.add(new ScreenshotTask(this, channel));
            this.addChannelByCategory(channel);
            LogUtil.logDebug(TAG, "mPreviewWindowWidth = " + this.previewWindowWidth + "mPreviewWindowHeight = " + this.previewWindowHeight);
         }

         this.channelManager.onResume();
         LogUtil.logDebug(TAG, "getChannelList size = " + this.channelManager.getChannels().size());

         try {
            this.channelManager.loadFavorites();
            this.channelManager.onPause();
         } catch (Exception e) {
            ;
         }

         if(XiaodouUtil.logAddress()) {
            this.loadHdChannels();
         }

         // Same priority as selectDefaultCategory, except that favorites are judged by the
         // manager's favorite list.
         if(this.isHdUnlocked()) {
            this.currentCategory = "高清频道";
         } else if(this.channelManager.getFavoriteChannels().size() > 0) {
            this.currentCategory = "我的收藏";
         } else {
            this.currentCategory = this.defaultCategory;
         }

         this.updateVipView();
         // The grid's tag records the chosen category's index so setViewVisibility can store it as
         // the visible category.
         int categoryIndex = this.categoryNames.indexOf(this.currentCategory);
         this.channelGrid.setTag(categoryIndex);
         this.setViewVisibility(this.channelGrid, 0);
         // Only the first screenshot task is started here.
         if(this.loadTasks.size() > 0) {
            this.loadTasks.remove(0).execute("");
         }

         IntentFilter filter = new IntentFilter("com.qualavex.livetv.changelet");
         // Registered on the application context for the "com.qualavex.livetv.changelet" action.
         this.getContext().getApplicationContext().registerReceiver(this.tuneReceiver, filter);
         this.channelManager.loadPreviews();
         this.setVisibility(View.VISIBLE);

         try {
            this.selectDefaultCategory();
         } catch (Exception e) {
            e.printStackTrace();
         }

         // The selector is shown after the default category is bound so it appears over a filled
         // grid.
         this.showAllPreviewImages();
         this.selector.setVisibility(View.VISIBLE);
         this.initialized = true;
      }

   }

   public void hideHint() {
      // Only starts a channel list fetch.
      this.channelListFetcher.fetchChannels();
   }

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Registers for event type 3 once per attach; the isRegistered check prevents a second
      // registration.
      final Set<Integer> eventTypes = new HashSet<Integer>();
      eventTypes.add(3);
      if (!EventDispatcher.getInstance().isRegistered(this)) {
         EventDispatcher.getInstance().register(this, eventTypes);
      }

   }

   @Override
   public void onDetachedFromWindow() {
      // Unregistered only after initData, the only place the receiver is registered.
      super.onDetachedFromWindow();
      EventDispatcher.getInstance().unregister(this);
      if (this.initialized) {
         // initData registered it on the application context, which outlives this view.
         this.getContext().getApplicationContext().unregisterReceiver(this.tuneReceiver);
      }

   }

   /**
    * Forwards each HDChannelHeadInfo delivered by the dispatcher to the VIP expiry text.
    */
   public void onEventMainThread(final HDChannelHeadInfo headInfo) {
         updateVipExpireText(headInfo);

   }

   static {
      // Tab ids start at 1000.
      baseViewId = 1000;
      TAG = TVChannelPreviewView.class.getName();
   }


}
