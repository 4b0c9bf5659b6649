/*
 * Channel picker shown over the player. createView inflates it and caches two channel strips
 * (expands[1], expands[2]) and a FixedCategory header. showChannelList then builds the pages from
 * the ChannelManager, wires item listeners and posts ShowPreviewTask to reveal the view.
 * dispatchKeyEvent moves between categories 1 and 2, hides on back or menu, and swallows key-downs
 * while an animation flag is set. selectChannel tunes the chosen item and zooms the video surface
 * from that item to full size. ShowPreviewTask and TuneAnimationListener read and write its
 * package-private fields directly.
 */
package com.qualavex.livetv.testplayer.linerview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qualavex.livetv.testplayer.PlayerOverlay;
import com.qualavex.livetv.testplayer.R;
import com.qualavex.livetv.testplayer.TVPlayerApp;
import com.qualavex.livetv.testplayer.data.ChannelPreviewCache;
import com.qualavex.livetv.testplayer.data.ChannelManager;
import com.qualavex.livetv.testplayer.data.PreviewUpdateListener;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.LogUtil;
import com.qualavex.livetv.testplayer.widget.TVSurfaceViewParent;

import java.util.List;

public class TVChannelLinerView extends FrameLayout {
    static String TAG="TVChannelLinerView";
    int linearMarginLeft, historyMarginTop;
    ImageView screenCover;
    TVSurfaceViewParent surfaceParent;
    /**
     * Set by ShowPreviewTask, possibly to a scaled copy; hideView recycles it.
     */
    Bitmap previewBitmap;
    ImageView backgroundImage;
    View backgroundMask;
    ChannelPreviewCache dataSource;
    LinearLayoutFoldExpand currentExpand;

    FixedCategory category;
    /**
     * Index into expands and channelPages; switchCategory only ever sets it to 1 or 2.
     */
    int categoryIndex;
    boolean inAnimating;
    /**
     * Sized 3 so category numbers index directly; expands[0] is never bound here, while
     * channelPages[0] holds the hidden-channel page.
     */
    LinearLayoutFoldExpand[] expands = new LinearLayoutFoldExpand[3];
    ChannelPage[] channelPages = new ChannelPage[3];

    /**
     * Cleared on each show; together with inAnimating, it makes dispatchKeyEvent consume
     * key-downs.
     */
    boolean categoryAnimating;
    /**
     * Set on show when the focused channel is the playing one, and by handleFocusTarget for any
     * real channel.
     */
    boolean pendingTune;
    ChannelManager channelManager;
    /**
     * The playing channel read on show, then whatever selectChannel last tuned; selectChannel
     * compares against it so the same channel is not tuned twice.
     */
    Channel currentChannel;
    PlayerOverlay host;
    /**
     * Cleared on every show; selectChannel reads its channel and screen position, so it must be
     * set before that call.
     */
    ChannelItemView currentItem;
    Handler handler = new Handler();

    private OnClickListener itemClickListener = new ChannelClickListener(this);

    private OnFocusChangeListener focusChangeListener = new ChannelFocusListener(this);

    private PreviewUpdateListener channelListener = new ScreenshotListener(this);
    private BroadcastReceiver channelChangeReceiver = new ChannelChangeReceiver(this);
    /**
     * Guards the receiver so repeated shows register it once, and onDetachedFromWindow unregisters
     * only what was registered.
     */
    private boolean receiverRegistered;

    /**
     * Set on show when the focused channel is already playing; ShowPreviewTask reads it to decide
     * whether to scale the preview.
     */
    boolean initSameChannel;
    ChannelItemView pendingItem;

    private ExpandStateListener expandListener = new ShowFinishListener(this);
    public TVChannelLinerView(Context context) {
        super(context);
    }
    public TVChannelLinerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public TVChannelLinerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Inflates with no parent, then binds; the context must be a PlayerOverlay, since bindViews
     * casts it, and activity_main's root must be this class.
     */
    public static TVChannelLinerView createView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        TVChannelLinerView view = (TVChannelLinerView) inflater.inflate(R.layout.activity_main, null);
        view.bindViews(context);
        return view;
    }

    private void bindViews(Context context) {
        host = (PlayerOverlay) context;

        // Publishes this view's panel through the static helper field, so the most recently bound
        // view's panel is the one shown and hidden.
        CategoryPanelHelper.panel = findViewById(R.id.cat_cursor);
        expands[1] = findViewById(R.id.channel_list_front1);
        expands[2] = findViewById(R.id.channel_list_front2);

        category = findViewById(R.id.category);
        channelManager = TVPlayerApp.getInstance().getChannelManager();
        dataSource = channelManager.getSource();
        historyMarginTop = (int) getResources().getDimension(R.dimen.history_selecor_marginTop);
        linearMarginLeft = (int) getResources().getDimension(R.dimen.linear3D_marginLeft);
    }

    /**
     * Accepts only targets 1 and 2; e.g. from 1, down (+1) reaches 2, while down again (3) or up
     * from 1 (0) is ignored. Down collapses the strip being left and up expands it, before the new
     * strip gets its page and is revealed.
     */
    private void switchCategory(int direction) {
        int nextIndex = categoryIndex + direction;
        if (nextIndex >= 1 && nextIndex <= 2) {
            if (direction > 0) {
                currentExpand.collapse();
            } else {
                currentExpand.expand();
            }
            categoryIndex = nextIndex;
            category.selectCategory(categoryIndex);

            currentExpand = expands[categoryIndex];
            ChannelPage data = channelPages[categoryIndex];
            currentExpand.setData(data);
            handleFocusTarget(data);
            currentExpand.reveal();
        }
    }

    /**
     * A null page is skipped; otherwise focusIndex must be within channels. A real channel sets
     * pendingTune, while the add card leaves it as it was.
     */
    private void handleFocusTarget(ChannelPage data) {
        if(data!=null){
            Channel focusChannel = data.channels.get(data.focusIndex);
            LogUtil.logDebug(TAG, "isFocusToSameChannel target channel=" + focusChannel.name);
            if(!(focusChannel instanceof FavoriteAddChannel)){
                pendingTune = true;
            }else {
                channelManager.getCurrentChannel();
            }
        }
    }

    /**
     * Needs a prior showChannelList, which looks up the background views used here; the view ends
     * GONE with the add card taken off the favourites list.
     */
    private void hideView() {
        LogUtil.logDebug(TAG, "hide");
        backgroundMask.setVisibility(View.GONE);
        backgroundImage.setVisibility(View.GONE);
        backgroundImage.setImageBitmap(null);
        if (previewBitmap != null) {
            previewBitmap.recycle();
        }
        setVisibility(View.GONE);
        removeFavoriteAddCard();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (receiverRegistered) {
            getContext().getApplicationContext().unregisterReceiver(channelChangeReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Takes the "+" card that loadCategoryData appended off the manager's favourites again, so it
     * lives only while the strip shows it.
     */
    public void removeFavoriteAddCard() {
        List<Channel> favoriteChannels = channelManager.getFavoriteChannels();
        // Only the last element is checked, since loadCategoryData appends the card there; an
        // empty list is left as is, but the manager must return a list here.
        if (!favoriteChannels.isEmpty() && favoriteChannels.get(favoriteChannels.size() - 1) instanceof FavoriteAddChannel) {
            favoriteChannels.remove(favoriteChannels.size() - 1);
        }
    }

    void checkCurrentChannel(Channel previewChannelForExpand){
        if(!categoryAnimating&&currentItem!=null&&previewChannelForExpand!=null&&!previewChannelForExpand.equals(currentItem.getChannel())){
        }


    }
    /**
     * currentItem must be non-null, because its screen position drives the animation. A different
     * selected channel is tuned (with switchCategory false, at the current index) and becomes
     * currentChannel. finalIsTune tells the end listener whether to skip releasing the host.
     */
    void selectChannel(final boolean switchCategory) {
        LogUtil.logDebug(TAG, "--------------selectChanel---------------");

        Channel currentSelecedChannel = null;
        if (currentItem != null) {
            currentSelecedChannel = currentItem.getChannel();
        }

        final boolean finalIsTune;
        // With switchCategory, a tune by channel alone happens only for a different channel, and
        // finalIsTune records it; otherwise the tune keeps the manager's current index and the
        // host is always released at the end.
        if (switchCategory) {
            LogUtil.logDebug(TAG,"previousChannelId:"+currentChannel.id+" currentSelectedChannelId:"+currentSelecedChannel.id);
            boolean isSwitch = false;
            if (!currentSelecedChannel.equals(currentChannel)) {
                isSwitch = true;
                channelManager.tuneChannel(currentSelecedChannel,true);
                currentChannel=currentSelecedChannel;
            }
            finalIsTune=isSwitch;
        } else {
            LogUtil.logDebug(TAG, "ch = " + currentSelecedChannel.name + ", index = " + channelManager.getCurrentIndex() + ", previous name = " + currentChannel.name);

            if (!currentSelecedChannel.equals(currentChannel)) {
                channelManager.tuneChannelAt(currentSelecedChannel, true, channelManager.getCurrentIndex());
                currentChannel=currentSelecedChannel;
            }
            finalIsTune = false;
        }

        // Starts the surface at the item's screen x,y and 0.2083 of full size, then grows it to
        // full size at 0,0 over 500 ms; e.g. an item at (300, 600) moves the surface's top-left
        // from there to the origin.
        int[] src = new int[2];
        currentItem.getLocationOnScreen(src);
        ScaleAnimation s = new ScaleAnimation(0.2083f,1f,0.2083f,1f);
        TranslateAnimation t = new TranslateAnimation(src[0],0,src[1],0);
        AnimationSet a = new AnimationSet(true);
        a.addAnimation(s);
        a.addAnimation(t);
        a.setDuration(500);
        a.setAnimationListener(new TuneAnimationListener(this, finalIsTune));
        surfaceParent.startAnimation(a);
    }


    final void resetSurfaceOffset() {
        surfaceParent.setX(0);
        surfaceParent.setY(0);
    }
    /**
     *
     * @param previewBitmap
     *            may be null if close app with preview directly.
     */
    public void showChannelList(Bitmap previewBitmap, int category) {
        LogUtil.logDebug(TAG, "show");

        // Flags are reset on each show; inAnimating starts true, so key-downs are consumed while
        // it stays set.
        inAnimating = true;
        categoryAnimating = false;
        pendingTune = false;
        surfaceParent = (TVSurfaceViewParent) host.getOverlayView();
        backgroundImage = (ImageView) getRootView().findViewById(R.id.history_backgroud);
        backgroundMask = (ImageView) getRootView().findViewById(R.id.history_background_mask);
        screenCover = (ImageView) getRootView().findViewById(R.id.screen_cover);
        backgroundMask.setVisibility(View.VISIBLE);

        currentChannel = channelManager.getCurrentChannel();

        CategoryPanelHelper.hidePanel();
        expands[1].setVisibility(INVISIBLE);
        expands[2].setVisibility(INVISIBLE);

        // Runs over 1 and 2 only, as expands[0] is unbound; every child must be a ChannelItemView
        // or the cast fails.
        for(int i = 1; i < 3;i++) {
            LinearLayoutFoldExpand v = expands[i];
            int childCount = v.getChildCount();
            for (int c = 0; c < childCount; c++) {
                View child = v.getChildAt(c);
                child.setOnClickListener(itemClickListener);
                ((ChannelItemView)child).setImageVisibility(true);
            }
            v.setOnChildFocusChangeListener(focusChangeListener);
            v.setOnAnimationFinishListener(expandListener);
        }

        // category must be 1 or 2, so that currentExpand is a bound strip.
        categoryIndex=category;
        loadCategoryData(categoryIndex);
        currentExpand = expands[categoryIndex];
        ChannelPage data = channelPages[categoryIndex];
        currentExpand.setData(data);
        // Guards against a focus index past the end; e.g. an empty list with focusIndex 0 fails 0
        // > 0 and skips the check.
        if(data.channels.size()>data.focusIndex){
            Channel focusChannel = data.channels.get(data.focusIndex);
            Channel playingChannel = channelManager.getCurrentChannel();
            LogUtil.logDebug(TAG, "focusChannel=" + focusChannel.name+", playingChannel="+playingChannel.name);
            if(focusChannel!=null&&focusChannel.equals(playingChannel)){
                LogUtil.logDebug(TAG, "mInitSameChannel!");
                initSameChannel =true;
                pendingTune = true;
            }
        }
        // Registered on the application context once per view; onDetachedFromWindow unregisters it
        // against that same context.
        if (!receiverRegistered) {
            getContext().getApplicationContext().registerReceiver(channelChangeReceiver,
                    new IntentFilter("com.qualavex.livetv.changelet"));
            receiverRegistered = true;
        }
        dataSource.setListener(channelListener);

        currentItem = null;
        this.category.showWithAnimation(categoryIndex,new HideFinishListener(this));
        // Posted to the handler rather than run inline, so the reveal happens on a later pass of
        // its message queue, after the header animation has started.
        handler.post(new ShowPreviewTask(this, previewBitmap));
    }

    /**
     * Rebuilds all three pages whatever category is passed (it is only logged), trimming the
     * returned lists in place; a null list leaves its page as it was.
     */
    void loadCategoryData(int category){
        LogUtil.logDebug(TAG, "updateAllData category="+category);
        List<Channel> hiddenChannels = channelManager.getHiddenChannels();
        if(hiddenChannels!=null) {
            // Drops entries from the end to keep the first 8; e.g. 11 entries lose the last 3.
            while (hiddenChannels.size() > 8){
                hiddenChannels.remove(hiddenChannels.size() -1);
            }
            LogUtil.logDebug(TAG, "most watched channel size="+hiddenChannels.size());
            channelPages[0]=new ChannelPage(hiddenChannels, channelManager.getSource());
        }

        List<Channel> channels = channelManager.getChannelList();
        if(channels!=null) channelPages[1]=new ChannelPage(channels, channelManager.getSource());

        List<Channel> favoriteChannels = channelManager.getFavoriteChannels();
        if (favoriteChannels!=null) {
            // Caps at 199 before the card is added, so the page holds at most 200; e.g. 250
            // entries become 199 plus a new card.
            while (favoriteChannels.size()> 199){
                favoriteChannels.remove(favoriteChannels.size() -1);
            }
            // Appends the card only when the list is empty or does not already end with one, so
            // repeated loads add no second card.
            if(favoriteChannels.size()==0||!(favoriteChannels.get(favoriteChannels.size()-1) instanceof FavoriteAddChannel)){
                favoriteChannels.add(new FavoriteAddChannel(this));
            }
            LogUtil.logDebug(TAG, "favorite channel size="+favoriteChannels.size());
            channelPages[2]=new ChannelPage(favoriteChannels, channelManager.getSource());
        }


    }
    /**
     * Key-ups always pass through. Key-downs are consumed while an animation flag is set;
     * otherwise up, down, back and menu are handled here, and other keys go to the default
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        if (action == KeyEvent.ACTION_UP) {
            return super.dispatchKeyEvent(event);
        }

        LogUtil.logDebug(TAG, "dispatchKeyEvent=" + keyCode
                + ", action=" + action + ", mInAnimating=" + inAnimating
                + ", mCategoryAnimating=" + categoryAnimating);

        if (inAnimating||categoryAnimating) {
            // on key down event,skip select channel animate interval.
            return true;
        }

        if (action == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                switchCategory(1);
                return true;
            } else if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
                switchCategory(-1);
                return true;
            } else if (KeyEvent.KEYCODE_BACK == keyCode) {
                hideView();
                return true;
            } else if (KeyEvent.KEYCODE_MENU == keyCode) {
                hideView();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


}
