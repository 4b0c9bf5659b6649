/*
 * Draws a key-driven cascading menu in which each open level is a MenuItemBuckets kept at the
 * front of mMenus, with item views built through a MenuAdapter and reused from a per-level recycle
 * list. onKeyDown sends up and down to moveFocus, right and confirm to selectItem and forward, and
 * left and back to backward. forward and backward first fold the current items toward the focus,
 * then enqueue the level switch on the ScheduleThread that onAttachedToWindow starts, and
 * moveForward, unfoldMenuItems, popMenu and moveBackward animate the new level in. mLRCompleted,
 * mLRAnimating and mUDAnimating gate new keys while these steps run. The adapter must be set
 * before a layout change, because onLayout rebuilds the whole menu from it.
 */
package com.qualavex.livetv.testplayer.menu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.qualavex.livetv.testplayer.schedule.ScheduleThread;
import com.qualavex.livetv.testplayer.util.LogUtil;
import com.qualavex.livetv.testplayer.util.XiaodouUtil;
import com.qualavex.livetv.testplayer.widget.ShadowContainerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.Assert;

/**
 * Key-driven cascading menu. mMenus holds one MenuItemBuckets per open level, with the current level
 * at index 0 (mCurrent). Each group keeps its on-screen items in visibleItems, ordered by index,
 * and keeps off-screen items for reuse in recycledItems.
 */
public class  MenuView extends FrameLayout {

	public static final String TAG = MenuView.class.getName();
	// length of one animation step in ms
	private static final float FRAME_TIME_MS = 33.33F;
	/**
	 * Static, so these durations are shared by every MenuView, and setIsShakeEffect rewrites them
	 * for all instances at once.
	 */
	private static int showDuration = 200, foldDuration = 120;
	static int shakeDelay = 100;
	private static int unfoldDuration = 100,
			itemMoveDuration = 200, forwardDuration = 200,
			backwardDuration = 200;

	/**
	 * Created in onAttachedToWindow, so forward, backward and moveForward need the view to be
	 * attached before they enqueue work.
	 */
	private ScheduleThread queueThread;
	private int rootX, rootXInterval, highlightLeftMargin;
	private TextView titleView;
	private ImageView highlightView, titleLine;
	/**
	 * highlightAutoFit makes the highlight scale to the focused item's width; showLast keeps
	 * root-level items past the bottom limit visible in moveItemsToTargetY.
	 */
	private boolean highlightAutoFit, shakeEffect, showLast;
	private int lineWidth, lineHeight, rootWidth, highlightWidth, highlightHeight;
	/**
	 * scale is the focused width (plus extraTop and extraBottom) divided by rootWidth; prevScale
	 * keeps the last value so the highlight animates from the old scale to the new one.
	 */
	private float prevScale, scale;
	private int extraTop, extraBottom;
	private int itemIconLeftMargin, itemIconRightMargin, itemIconWidth,
			itemIconHeight, itemTextSize;
	private String titleText;
	private int titleTextSize, titleTextLeftMargin, titleTextTopMargin,
			titleTextRightMargin, titleTextBottomMargin;
	private int titleLineWidth, titleLineHeight, titleLineTop;
	/**
	 * Time of the last accepted key; onKeyDown ignores key-downs that arrive within 100 ms of it.
	 */
	private long lastKeyTime;
	private boolean repeating;
	/**
	 * Cleared by forward and backward while a level change runs; unfoldMenuItems sets it again
	 * when the new level has only its focused item.
	 */
	volatile boolean mLRCompleted;
	private ObjectAnimator mHighlightAlphaAnimator, mHighlightTxAnimator,
			mHighlightScaleXAnimator, mHighlightPxAnimator;
	/**
	 * Read in onKeyDown to block keys during animations; this class only reads them.
	 */
	volatile boolean mUDAnimating, mLRAnimating;
	/**
	 * The view last marked selected, so that focusItem can clear it before selecting the next one.
	 */
	private View mFocusItemView;
	/**
	 * Toggle of the focused built-in item, checked while focused and unchecked when focus leaves.
	 */
	private ToggleButton mActiveButton;
	/**
	 * Holds the title text and title line; getRootTopLimit uses its bottom edge as the top limit
	 * for root items.
	 */
	private FrameLayout meContainer;
	/**
	 * Timing tables read by animate and resetItemOffset, in frames of FRAME_TIME_MS.
	 */
	private float[] mDurations, mStartDelays, returnDurations;
	private int[] offsets;

	private Handler mHandler;
	private MenuAdapter mAdapter;
	private ItemSelectListener mListener;
	private MenuSelectListener mSelectListener;
	/**
	 * Index 0 is always the current level; entries further back are its parents, in order.
	 */
	private List<MenuItemBuckets> mMenus;
	/**
	 * Back arrows for the open sub-levels, newest at index 0: pushBackIcon inserts there and
	 * popBackIcon removes from there.
	 */
	private List<View> backIcons;
	int mMaskTop, mMaskBottom;
	/**
	 * Added twice for each non-category parent in getMenuX; this class never assigns it.
	 */
	int itemPadding;
	private int mBackIconRes;
	/**
	 * Listener for the horizontal and fold animations; moveListener, built with false, goes on the
	 * vertical moves in moveItemsToTargetY.
	 */
	Animator.AnimatorListener animListener;

	private Animator.AnimatorListener moveListener;
	/**
	 * Always the same object as mMenus.get(0), updated by pushMenu and popMenu.
	 */
	MenuItemBuckets mCurrent;

	protected MenuView() {
		super(null);
	}

	public MenuView(Context context) {
		this(context, null);
	}

	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The menu takes the keys itself, so it must be able to hold the focus.
		setFocusable(true);
		mHandler = new Handler();
		mMenus = new ArrayList<MenuItemBuckets>();
		backIcons = new ArrayList<View>();
		meContainer = new FrameLayout(context);
		titleView = new TextView(context);
		titleLine = new ImageView(context);
		highlightView = new ImageView(context);
		// The title container ends where the items may show: getRootTopLimit reads its height.
		meContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		highlightView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		// The two listeners differ only in their flag, which tells them which kind of animation
		// they track.
		animListener = new MenuAnimatingListener(this, true);
		moveListener = new MenuAnimatingListener(this, false);
		// One row of four per maxLevel (1 to 4), one entry per level; in frames, offsets in px.
		mStartDelays = new float[] { 0, 0, 0, 0, 0, 1, 0, 0, 0, 1, 2, 0, 0, 1, 2, 3 };
		mDurations = new float[] { 3, 0, 0, 0, 3, 4, 0, 0, 3, 4, 5, 0, 3, 4, 5, 6 };
		returnDurations = new float[] { 3, 0, 0, 0, 3, 3, 0, 0, 3, 3, 3, 0, 3, 3, 3, 3 };
		offsets = new int[] { 4, 0, 0, 0, 4, 8, 0, 0, 4, 8, 12, 0, 4, 8, 12, 16 };
		scale = 1;
		mLRCompleted = true;
	}

	/**
	 * Starts the slide at once and returns the running animator, so that a caller such as popMenu
	 * can attach an extra listener afterwards.
	 */
	ObjectAnimator animateTranslationX(View view, float from, float to,
			int duration) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
				from, to);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setDuration(duration);
		animator.addListener(animListener);
		animator.start();

		return animator;
	}

	/**
	 * Consumes every touch event without passing it to any child, so the menu reacts only to keys.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return true;
	}

	public MenuAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// A fresh queue thread is started on each attach and interrupted on detach. The
		// level-change tasks from forward, backward and moveForward go through it.
		queueThread = new ScheduleThread(mHandler);
		queueThread.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Stops the queue thread; any level-change task still queued at that point is left to the
		// thread's interrupt handling.
		queueThread.interrupt();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.logDebug(TAG, "onKeyDown: keycode = " + event.getKeyCode()
				+ ", action = " + event.getAction());
		LogUtil.logDebug(TAG, "mLRAnimating: " + mLRAnimating
				+ ", mLRCompleted: " + mLRCompleted + ", mUDAnimating: " + mUDAnimating);

		// Only key-down actions count, throttled to one every 100 ms; for example a second press
		// 60 ms after the last accepted one falls through to super.onKeyDown.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& System.currentTimeMillis() - lastKeyTime > 100) {

			lastKeyTime = System.currentTimeMillis();
			// Moves items lying fully off screen into recycledItems before each action, so
			// completeItems can reuse them.
			recycleItems();

			if (XiaodouUtil.isConfirmKey(event.getKeyCode())) {
				// Selection waits until no horizontal animation runs and the last level change has
				// finished.
				if (!mLRAnimating && mLRCompleted)
					selectItem(getFocusMenuItem());

				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// With a parent level open, back returns to it; at the root, the key instead asks
				// the show/hide listener to act. Either way the key is consumed.
				if (mMenus.size() > 1) {
					if (!mUDAnimating && !mLRAnimating && mLRCompleted)
						backward();
					return true;
				} else {
					notifyParentShow(this);
					return true;
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				
				// Repeat state shortens the move animation and drops the stagger in moveFocus and
				// moveItemsToTargetY.
				if (event.getRepeatCount() > 0)
					repeating = true;
				else
					repeating = false;

				if (!mLRAnimating && mLRCompleted)
					moveFocus(false);
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				
				if (event.getRepeatCount() > 0)
					repeating = true;
				else
					repeating = false;

				if (!mLRAnimating && mLRCompleted)
					moveFocus(true);
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				// Only the first press acts, so holding left does not step back through several
				// levels.
				if (event.getRepeatCount() == 0) {
					if (mMenus.size() > 1) {
						if (!mUDAnimating && !mLRAnimating && mLRCompleted)
							backward();
						return true;
					} else {
						notifyParentShow(this);
					}
				}
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// As with left, only the first press opens the focused item, so holding right
				// cannot open levels one after another.
				if (event.getRepeatCount() == 0) {
					if (!mLRAnimating && mLRCompleted)
						selectItem(getFocusMenuItem());
				}
				return true;

			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Any change of bounds rebuilds the menu from the adapter's root category, which drops the
		// open levels and the focus.
		if (changed && mAdapter != null)
			resetMenu(false);
	}

	/**
	 * Builds the thin separator line that each item carries as its bottomView.
	 */
	private View createSpacer(int width, int height) {
		View line = new View(getContext());
		line.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		line.setBackgroundColor(Color.parseColor("#50FFFFFF"));
		return line;
	}

	/**
	 * Reuses recycleView only when it is a ShadowContainerView made here and tagged with a
	 * MenuItemHolder; any other view, or null, gets a new one.
	 */
	private View bindItemView(MenuCategory category, View recycleView) {
		View view = null;

		MenuItemHolder holder = null;
		if (recycleView == null || !(recycleView instanceof ShadowContainerView)) {
			ShadowContainerView itemView = new ShadowContainerView(getContext());
			view = itemView;

			LinearLayout container = new LinearLayout(getContext());
			container.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
			container.setGravity(Gravity.CENTER);

			holder = new MenuItemHolder(this);

			holder.toggleButton = new ToggleButton(getContext());
			holder.toggleButton.setFocusable(false);
			holder.toggleButton.setFocusableInTouchMode(false);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					itemIconWidth, itemIconHeight);
			// The negative margins pull the icon's neighbours over its left and right margin
			// space.
			params.leftMargin = -itemIconLeftMargin;
			params.rightMargin = -itemIconRightMargin;
			holder.toggleButton.setLayoutParams(params);
			// Background and text are transparent so that only the button drawable shows; its
			// checked state marks the focused item in focusItem.
			holder.toggleButton.setBackgroundColor(Color.TRANSPARENT);
			holder.toggleButton.setTextColor(Color.TRANSPARENT);

			holder.titleText = new TextView(getContext());
			holder.titleText.setTextColor(Color.parseColor("#A0FFFFFF"));
			holder.titleText.setTextSize(itemTextSize);

			container.addView(holder.toggleButton);
			container.addView(holder.titleText);
			itemView.setContentView(container);
			view.setTag(holder);
		} else {
			view = recycleView;
			holder = (MenuItemHolder) view.getTag();
		}

		// Rebound on every call, since a recycled view still shows the category it last held.
		holder.titleText.setText(category.getName());
		holder.toggleButton.setVisibility(View.VISIBLE);
		holder.toggleButton.setButtonDrawable(category.getIconRes());

		return view;
	}

	/**
	 * Takes the first recycled item or builds a new frame and separator pair, adds them as direct
	 * children, then binds the view for the given position.
	 */
	private MenuItem obtainItem(int position) {
		LogUtil.logDebug("---", "active items: " + mCurrent.visibleItems.size()
				+ ", active group: " + mCurrent.category.getName()
				+ ", active focus: " + mCurrent.selectedIndex
				+ ", scrap items: " + mCurrent.recycledItems.size());

		MenuItem item = null;
		MenuItemBase menuItem = mCurrent.category.getItem(position);

		if (!mCurrent.recycledItems.isEmpty()) {
			item = mCurrent.recycledItems.remove(0);
			// item.index still holds the old position here, before it is overwritten below, so
			// this compares the old item's class with the new one; on a mismatch the old view is
			// dropped and a fresh one is built.
			if (!menuItem.getClass().equals(
					mCurrent.category.getItem(item.index).getClass()))
				item.topView = null;
		} else {
			item = new MenuItem();
			item.frame = new MenuItemFrame(this, getContext());
			item.frame.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));

			item.bottomView = createSpacer(lineWidth, lineHeight);

			addView(item.frame);
			addView(item.bottomView);
		}

		View topView = null;
		// Selectable categories use the built-in icon and title layout; everything else comes from
		// the adapter.
		if (menuItem instanceof MenuCategory
				&& ((MenuCategory) menuItem).isSelectable()) {
			topView = bindItemView((MenuCategory) menuItem, item.topView);
		} else {
			topView = mAdapter.createItemView(menuItem, item.topView);
		}

		// The frame is rebuilt only when the view changed. The view is detached first because
		// addView throws if the view already has a parent.
		if (topView != item.topView) {
			item.frame.removeAllViews();
			item.topView = topView;
			detachFromParent(topView);
			item.frame.addView(topView);
			item.frame.addTopImage();
			item.frame.addBottomImage();
		}

		item.index = position;
		// Position 0 and non-focusable items never show a separator.
		if (item.index == 0 || !menuItem.isFocusable())
			item.bottomView.setVisibility(View.INVISIBLE);
		else
			item.bottomView.setVisibility(View.VISIBLE);

		return item;
	}
	
	/**
	 * Linear scan; returns null when the position is not among the given items.
	 */
	private MenuItem findItemByPosition(List<MenuItem> items,
			int position) {
		for (MenuItem item : items) {
			if (item.index == position)
				return item;
		}
		return null;
	}

	private void detachFromParent(View view) {
		if (view == null)
			return;

		if (view.getParent() == null)
			return;

		if (view.getParent() instanceof ViewGroup) {
			LogUtil.logDebug(TAG, "remove view in");
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		}
	}

	private void centerVertically(View view) {
		int height = measureHeight(view);

		// Uses the measured height, so a view that has never been measured is measured first with
		// no constraints.
		view.setTranslationY(getVerticalCenter() - height / 2);
	}

	/**
	 * Only views tagged with a MenuItemHolder have a toggle to check; the selected state is moved
	 * for every item.
	 */
	private void focusItem(MenuItem item) {
		if (item != null && item.topView.getTag() != null) {
			if (item.topView.getTag() instanceof MenuItemHolder) {
				if (mActiveButton != null)
					mActiveButton.setChecked(false);
				mActiveButton = ((MenuItemHolder) item.topView.getTag()).toggleButton;
				if (mActiveButton != null)
					mActiveButton.setChecked(true);
			}
		}

		setFocusItemSelected(item);
	}

	/**
	 * A null item leaves the current selection unchanged.
	 */
	private void setFocusItemSelected(MenuItem item) {
		if (item != null) {
			if (mFocusItemView != null)
				mFocusItemView.setSelected(false);

			mFocusItemView = item.topView;
			if (mFocusItemView != null) {
				item.topView.setSelected(true);
			}
		}
	}

	/**
	 * Each sub-level gets a back arrow that starts hidden; MenuSlideTask runs after showDuration -
	 * shakeDelay, which is 200 - 100 = 100 ms with the default values.
	 */
	private void pushBackIcon() {
		LogUtil.logDebug(TAG, "pushBackIcon()");
		ImageView imgView = new ImageView(getContext());
		imgView.setLayoutParams(new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		imgView.setImageResource(mBackIconRes);
		imgView.setAlpha(0.6f);
		centerVertically(imgView);

		backIcons.add(0, imgView);
		imgView.setVisibility(View.INVISIBLE);
		addView(imgView);
		mHandler.postDelayed(new MenuSlideTask(this, imgView), showDuration - shakeDelay);
	}

	private void popBackIcon() {
		// Expects at least one icon, since remove(0) throws on an empty list; each moveForward
		// pushes the icon that a later moveBackward pops here.
		View imgView = backIcons.remove(0);
		animateTranslationX(imgView, imgView.getTranslationX(),
				imgView.getTranslationX() + 30, shakeDelay);

		// The icon slides 30 px right during shakeDelay ms, and its removal is posted for the same
		// delay.
		mHandler.postDelayed(new MenuRemoveViewTask(this, imgView), shakeDelay);
	}

	/**
	 * Returns the top view to translationY 0. For example, maxLevel 3 and level 2 read entry 9,
	 * which is 3 frames, and ceil(3 × 33.33) = 100 ms.
	 */
	final void resetItemOffset(MenuItem item, int maxLevel, int level) {
		if (item.foldY != null)
			item.foldY.cancel();

		item.foldY = ObjectAnimator.ofFloat(item.topView, "translationY",
				item.topView.getTranslationY(), 0);
		item.foldY.setInterpolator(new DecelerateInterpolator());
		item.foldY.setDuration((int) Math
				.ceil(returnDurations[(maxLevel - 1) * 4 + level - 1]
						* FRAME_TIME_MS));
		item.foldY.start();
	}

	/**
	 * Unfolds one item from its stacked place behind the focus to a small offset from its own
	 * slot. maxLevel is the count of visible items on its side of the focus, and level is its
	 * distance from the focus.
	 */
	private void animate(MenuItem item, int maxLevel, int level) {
		LogUtil.logDebug(TAG, "doDeceleraterAnimation(), max level: "
				+ maxLevel + ", level: " + level);
		if (item.foldY != null)
			item.foldY.cancel();

		// Example: maxLevel 2, level 1 reads entry (2 - 1) * 4 + 1 - 1 = 4. completeItems keeps
		// at most four items on a side, so both values stay within 1..4.
		int absOffset = offsets[(maxLevel - 1) * 4 + level - 1];
		// Keeps the side of the current stacked translation, so items below the focus end offset
		// px upward and items above end offset px downward, nearer the focus.
		int offset = item.topView.getTranslationY() < 0 ? -1 * absOffset : absOffset;
		item.foldY = ObjectAnimator.ofFloat(item.topView, "translationY",
				item.topView.getTranslationY(), offset);
		item.foldY.setInterpolator(new DecelerateInterpolator());
		// For example, entry 5 (maxLevel 2, level 2) gives an offset of 8 px, a delay of ceil(1 ×
		// 33.33) = 34 ms and a duration of ceil(4 × 33.33) = 134 ms.
		item.foldY.setStartDelay((int) Math
				.ceil(mStartDelays[(maxLevel - 1) * 4 + level - 1]
						* FRAME_TIME_MS));
		item.foldY.setDuration((int) Math.ceil(mDurations[(maxLevel - 1) * 4
				+ level - 1]
				* FRAME_TIME_MS));
		item.foldY.start();
		item.foldY.addListener(animListener);
		item.foldY.addListener(new MenuAnimEndListener(this, item, maxLevel,
						level));

		// bottom view
		if (item.index != 0) {
			ObjectAnimator objectAnimator = null;
			// On the root level, a separator whose item lies across the title limit at the top or
			// the mirrored limit at the bottom fades out; every other separator fades in.
			if (mMenus.size() == 1
					&& ((item.offsetX + item.frame.getTop() <= getRootTopLimit()) 
							|| (item.offsetX + item.frame.getTop() >= getRootBottomLimit()))) {
				objectAnimator = ObjectAnimator.ofFloat(
						item.bottomView, "alpha", item.bottomView.getAlpha(), 0f);
			} else {
				objectAnimator = ObjectAnimator.ofFloat(item.bottomView,
						"alpha", item.bottomView.getAlpha(), 1f);
			}
			objectAnimator.setStartDelay((int) Math
					.ceil(mStartDelays[(maxLevel - 1) * 4 + level - 1]
							* FRAME_TIME_MS));
			objectAnimator.setInterpolator(new AccelerateInterpolator(0.8f));
			objectAnimator.start();
		}
	}

	/**
	 * Opens a level at the front of mMenus, centres the item from the category's stored position
	 * vertically at the x that getMenuX now gives, and then fills the items around it. resetRoot
	 * only controls the click sound.
	 */
	void pushMenu(MenuCategory category, boolean resetRoot) {
		mCurrent = new MenuItemBuckets(this);
		mCurrent.category = category;
		mCurrent.selectedIndex = category.getPosition();
		mMenus.add(0, mCurrent);

		final MenuItem item = obtainItem(mCurrent.selectedIndex);

		int height = measureHeight(item.frame);
		item.offsetX = getVerticalCenter() - height / 2;
		int x = getMenuX();
		item.frame.setTranslationY(item.offsetX);
		item.frame.setTranslationX(x);

		item.bottomView.setTranslationY(item.offsetX);
		item.bottomView.setTranslationX(x);

		mCurrent.visibleItems.add(item);
		completeItems();

		// The item gets focus only when its category reports itself expanded.
		if (category.isExpanded()) {
			focusItem(item);
		}

		if (resetRoot)
			playSoundEffect(SoundEffectConstants.CLICK);
	}

	/**
	 * measure(0, 0) means an UNSPECIFIED spec of size 0 in both directions, so the view takes its
	 * natural size; a view that still measures 0 stays 0.
	 */
	private int measureWidth(View view) {
		int width = view.getMeasuredWidth();
		if (width == 0) {
			view.measure(0, 0);
			width = view.getMeasuredWidth();
		}

		return width;
	}

	private int measureHeight(View view) {
		int height = view.getMeasuredHeight();
		if (height == 0) {
			view.measure(0, 0);
			height = view.getMeasuredHeight();
		}

		return height;
	}

	/**
	 * Starts from left padding plus rootX and steps right once for each parent level. For example,
	 * rootX 40 with no padding and two parents whose focus is a selectable category, at
	 * rootXInterval 100, gives 240.
	 */
	final int getMenuX() {
		int x = getPaddingLeft() + rootX;
		// shift right by the width of every parent menu level
		for (int i = 1; i < mMenus.size(); i++) {
			MenuItemBuckets group = mMenus.get(i);
			int position = group.selectedIndex;
			MenuItemBase menuItem = group.category.getItem(position);
			if (menuItem instanceof MenuCategory
					&& ((MenuCategory) menuItem).isSelectable()) {
				x += rootXInterval;
			} else {
				MenuItem item = findItemByPosition(group.visibleItems, position);
				if (item != null) {
					// A non-category parent shifts by its focused view's width plus two
					// itemPadding; when that item is not visible the parent adds nothing.
					int width = measureWidth(item.topView) + x;
					x = itemPadding * 2 + width;
				}
			}
		}
		return x;
	}

	private float getRootBottomLimit() {
		// Mirrors the top limit from the bottom edge; for example, a height of 720 and a top limit
		// of 120 give 600.
		return getHeight() - getRootTopLimit();
	}

	private float getRootTopLimit() {
		return meContainer.getY() + meContainer.getHeight();
	}

	private MenuItem findActiveItem(int position) {
		for (MenuItem item : mCurrent.visibleItems) {
			if (item.index == position)
				return item;
		}

		return null;
	}

	private int getVerticalCenter() {
		// Half of the height inside the padding, measured from the top edge; the top padding is
		// not added.
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
	}

	/**
	 * Each pass either prepends one item above the first or appends one below the last, and the
	 * loop stops when neither is allowed. This holds the list to at most four items on each side
	 * of the focus, within the category, and only while the edge item shows on screen at its
	 * current or target place.
	 */
	private void completeItems() {
		LogUtil.logDebug(TAG, "completeItems()");
		Assert.assertTrue("mActiveItems size should not be 0.",
				mCurrent.visibleItems.size() > 0);

		while (true) {
			int focusIndex = mCurrent.selectedIndex;
			MenuItem item = mCurrent.visibleItems.get(0);

			int h = measureHeight(item.frame);
			// For example, with focus 10 a first item at index 7 gives 10 - 7 + 1 = 4, so 6 is
			// added; index 6 gives 5, so prepending stops with four items above the focus.
			if (focusIndex - item.index + 1 <= 4
					&& item.index > 0
					&& item.index < mCurrent.category.getItemCount()
					&& (item.frame.getY() + h > getPaddingTop() ||
						item.offsetX + item.frame.getTop() + h> getPaddingTop())) {
				MenuItem frontItem = obtainItem(item.index - 1);
				int frontHeight = measureHeight(frontItem.frame);

				// The new item is placed one of its own heights above the first, both now and at
				// its target offsetX.
				float frontY = item.frame.getTranslationY() - frontHeight;
				float frontX = getMenuX();
				frontItem.frame.setTranslationY(frontY);
				frontItem.frame.setTranslationX(frontX);
				frontItem.bottomView.setTranslationX(frontX);
				frontItem.bottomView.setTranslationY(frontY);
				frontItem.offsetX = item.offsetX - frontHeight;
				mCurrent.visibleItems.add(0, frontItem);
			} else {
				item = mCurrent.visibleItems
						.get(mCurrent.visibleItems.size() - 1);
				if (item.index + 1 - focusIndex > 4
						|| item.index < 0
						|| item.index >= mCurrent.category.getItemCount() - 1
						|| (!(item.frame.getY() < getHeight() - getPaddingBottom()) && !(item.offsetX + item.frame.getTop() < getHeight() - getPaddingBottom())))
					break;
				MenuItem rearItem = obtainItem(item.index + 1);
				// The appended item is placed one height of the current last item below it.
				int rearHeight = measureHeight(item.frame);
				float rearY = item.frame.getTranslationY() + rearHeight;
				float rearX = getMenuX();
				rearItem.frame.setTranslationY(rearY);
				rearItem.frame.setTranslationX(rearX);
				rearItem.bottomView.setTranslationX(rearX);
				rearItem.bottomView.setTranslationY(rearY);
				rearItem.offsetX = item.offsetX + rearHeight;
				mCurrent.visibleItems.add(rearItem);
			}
		}
	}

	private void recycleItems() {
		LogUtil.logDebug(TAG, "recycleItems()");
		// The index moves only when nothing is removed, because a removal shifts the next item
		// into slot i.
		for (int i = 0; i < mCurrent.visibleItems.size();) {
			MenuItem item = mCurrent.visibleItems.get(i);

			float top = item.frame.getY();
			// This is the frame's height, not its bottom edge.
			float bottom = item.frame.getHeight();

			float paddingTop = getPaddingTop();
			float paddingBottom = getHeight() - getPaddingBottom();

			// An item is recycled only when both its current and its target position lie fully
			// above the top padding or at or beyond the bottom padding, so items still sliding in
			// are kept.
			if ((top+bottom) <= paddingTop &&
					(bottom + item.offsetX + item.frame.getTop() <= paddingTop) ||
					top >= paddingBottom &&
							item.offsetX + item.frame.getTop() >= paddingBottom) {
				mCurrent.visibleItems.remove(i);
				mCurrent.recycledItems.add(item);
				continue;
			}

			i++;
		}
	}

	private MenuItemBase getFocusMenuItem() {
		return mCurrent.category.getItem(mCurrent.selectedIndex);
	}

	/**
	 * Slides the newly opened level from `from` to `to`. Other items are first stacked behind the
	 * focused one, ready for unfoldMenuItems, and only the separator below the focus slides in.
	 */
	final void moveForward(float from, float to) {
		LogUtil.logDebug(TAG, "moveForward()");
		LogUtil.logDebug(TAG, "active items: " + mCurrent.visibleItems.size()
				+ ", active group: " + mCurrent.category.getName()
				+ ", active focus: " + mCurrent.selectedIndex
				+ ", scrap items: " + mCurrent.recycledItems.size());

		pushBackIcon();
		for (int i = 0; i < mCurrent.visibleItems.size(); i++) {
			MenuItem item = mCurrent.visibleItems.get(i);
			MenuItemBase menuItem = mCurrent.category.getItem(item.index);
			// The other items are stacked behind the focus, ready for unfoldMenuItems to spread
			// them out.
			if (item.index != mCurrent.selectedIndex) {
				// stack the other items behind the focused one
				int height = measureHeight(item.topView);
				if (item.index > mCurrent.selectedIndex)
					height = -height;
				// For example, with focus 5, item 7 of height 60 gets -60 × 2 = -120, which lifts
				// it onto the focused slot.
				int offset = height * Math.abs(mCurrent.selectedIndex - item.index);
				item.topView.setTranslationY(offset);
				if (menuItem.isFocusable()) {
					// Only the separator right after the focus slides in with the level;
					// unfoldMenuItems brings the others in later.
					if (item.index == mCurrent.selectedIndex + 1) {
						item.bottomView.setVisibility(View.VISIBLE);
						animateTranslationX(item.bottomView, from, to, showDuration);
					} else {
						item.bottomView.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				float highlightFrom = highlightLeftMargin + from;
				float highlightTo = highlightLeftMargin + to;
				if (highlightAutoFit) {
					// For example, a width of 200 with extraTop and extraBottom of 10 each,
					// against a rootWidth of 220, gives a scale of 1.0.
					int width = measureWidth(item.frame) + extraTop + extraBottom;
					prevScale = scale;
					if (rootWidth > 0) {
						scale = (float) width / rootWidth;
					}
					animateTx(highlightLeftMargin * prevScale + from,
							highlightLeftMargin * scale + to, scale);
				} else {
					animateTranslationX(highlightView, highlightFrom, highlightTo, showDuration);
				}
				animateTranslationX(item.frame, from, to, showDuration);
				MenuItemHolder tag = (MenuItemHolder) item.topView.getTag();
				if (tag != null) {
					int buttonWidth = measureWidth(tag.toggleButton);
					// The icon enters from two of its widths to the left and ends at 0, shakeDelay
					// ms before the frame's slide ends.
					animateTranslationX(tag.toggleButton, buttonWidth * -2, 0,
							showDuration - shakeDelay);
				}
				// The relayout is queued rather than run now, so it follows the tasks already
				// waiting on the thread.
				queueThread.enqueue(new MenuRelayoutTask(this));
			}
		}
	}

	/**
	 * Stacks the returning parent level behind its focus, the same way as moveForward, slides the
	 * highlight, and gives the focus back to the parent's item.
	 */
	final void moveBackward(float from, float to) {
		LogUtil.logDebug(TAG, "moveBackward()");
		LogUtil.logDebug(TAG, "active items: " + mCurrent.visibleItems.size()
				+ ", active group: " + mCurrent.category.getName()
				+ ", active focus: " + mCurrent.selectedIndex
				+ ", scrap items: " + mCurrent.recycledItems.size());

		popBackIcon();
		for (int i = 0; i < mCurrent.visibleItems.size(); i++) {
			MenuItem item = mCurrent.visibleItems.get(i);
			if (item.index != mCurrent.selectedIndex) {
				MenuItemBase menuItem = mCurrent.category.getItem(item.index);
				int height = measureHeight(item.topView);
				if (item.index > mCurrent.selectedIndex)
					height = -height;
				int offset = height * Math.abs(mCurrent.selectedIndex - item.index);
				item.topView.setTranslationY(offset);
				// Unlike moveForward, every separator other than the one right after the focus is
				// hidden here, non-focusable items included.
				if (menuItem.isFocusable() && item.index == mCurrent.selectedIndex + 1) {
					item.bottomView.setVisibility(View.VISIBLE);
					animateTranslationX(item.bottomView, from, to, showDuration);
				} else {
					item.bottomView.setVisibility(View.INVISIBLE);
				}
			} else {
				float highlightFrom = highlightLeftMargin + from;
				float highlightTo = highlightLeftMargin + to;
				if (highlightAutoFit) {
					int width = measureWidth(item.frame) + extraTop + extraBottom;
					prevScale = scale;
					if (rootWidth > 0) {
						scale = (float) width / rootWidth;
					}
					animateTx(highlightLeftMargin * prevScale + from,
							highlightLeftMargin * scale + to, scale);
				} else {
					animateTranslationX(highlightView, highlightFrom, highlightTo, showDuration);
				}
				focusItem(item);
			}
		}
	}

	/**
	 * Does nothing at either end of the category or when the target item is not in the visible
	 * list.
	 */
	private void moveFocus(boolean next) {
		LogUtil.logDebug(TAG, "moveUpDown()");
		LogUtil.logDebug(TAG, "active items: " + mCurrent.visibleItems.size()
				+ ", active group: " + mCurrent.category.getName()
				+ ", active focus: " + mCurrent.selectedIndex
				+ ", scrap items: " + mCurrent.recycledItems.size());

		int selectedIndex;
		if (next)
			selectedIndex = mCurrent.selectedIndex + 1;
		else
			selectedIndex = mCurrent.selectedIndex - 1;
		LogUtil.logDebug(TAG, "next focus: " + selectedIndex);

		if (selectedIndex < 0 || selectedIndex >= mCurrent.category.getItemCount())
			return;

		final MenuItem item = findActiveItem(selectedIndex);
		if (item != null) {
			LogUtil.logDebug(TAG, "next focus: " + selectedIndex + ", position: "
					+ item.index + ", targetY: " + item.offsetX);
			mCurrent.selectedIndex = selectedIndex;

			// center current focused view
			int h = measureHeight(item.frame);
			// For example, with a height of 720, a frame height of 60 and a current offsetX plus
			// top of 400, delta = 330 - 400 = -70, so every visible item's target moves up 70 px.
			// The view's full height is halved here, not the padded centre.
			float delta = (getHeight() / 2 - h / 2)
					- item.offsetX - item.frame.getTop();
			Iterator<MenuItem> iterator = mCurrent.visibleItems
					.iterator();
			while (iterator.hasNext())
				iterator.next().offsetX += delta;

			int width = measureWidth(item.frame);
			// This local hides the field; it holds the focused width with extras, and the field
			// stays the divisor.
			int rootWidth = width + extraTop + extraBottom;
			prevScale = scale;
			if (this.rootWidth > 0) {
				scale = (float) rootWidth / this.rootWidth;
			}

			// complete active views
			completeItems();

			// move items and highlight icon
			moveItemsToTargetY();
			for (int i = 0; i < mCurrent.visibleItems.size(); ++i) {
				MenuItem activeItem = mCurrent.visibleItems.get(i);
				// loc counts from the side the list moves away from. With shake on, the third item
				// (loc 2) waits 40 ms and its separator 20 ms; while the key repeats, both are 0.
				int loc = next ? i : mCurrent.visibleItems.size() - 1 - i;
				if (shakeEffect) {
					int itemDelay = repeating ? 0 : 20;
					int frameDelay = repeating ? 0 : 10;
					activeItem.moveY.setStartDelay(loc * itemDelay);
					activeItem.fade.setStartDelay(loc * frameDelay);
					if (mMenus.size() == 1) {
						activeItem.showBottom.setStartDelay(itemDelay * loc);
						activeItem.showTop.setStartDelay(loc * frameDelay);
					}
				} else {
					activeItem.moveY.setStartDelay(0);
					activeItem.fade.setStartDelay(0);
					if (mMenus.size() == 1) {
						activeItem.showBottom.setStartDelay(0);
						activeItem.showTop.setStartDelay(0);
					}
				}
			}

			focusItem(item);
			// When the target is already centred, no sound plays and the stored position is left
			// unchanged.
			if (Math.abs(delta) < 1.0e-6)
				return;

			playSoundEffect(SoundEffectConstants.CLICK);

			// keep the stored position in step with the focus when the group holds categories.
			int position = 0;
			if (mCurrent.category.getItemCount() > 0) {
				if (mCurrent.category.getItem(0) instanceof MenuCategory) {
					position = mCurrent.category.getPosition();
					if (next)
						mCurrent.category.setPosition(++position);
					else
						mCurrent.category.setPosition(--position);
				}
			}
		}
	}

	/**
	 * Fades the highlight from its current alpha through start to end in 500 ms, cancelling any
	 * earlier fade.
	 */
	private void animateAlpha(float start, float end) {
		if (mHighlightAlphaAnimator != null)
			mHighlightAlphaAnimator.cancel();

		AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
		mHighlightAlphaAnimator = ObjectAnimator.ofFloat(highlightView,
				"alpha", highlightView.getAlpha(), start, end);
		mHighlightAlphaAnimator.setInterpolator(interpolator);
		mHighlightAlphaAnimator.setDuration(500);
		mHighlightAlphaAnimator.start();
	}

	/**
	 * Cancels the earlier highlight animators and runs the slide, scale and pivot together over
	 * 200 ms.
	 */
	private void animateTx(float current, float target, float scale) {
		if (mHighlightTxAnimator != null)
			mHighlightTxAnimator.cancel();
		if (mHighlightScaleXAnimator != null)
			mHighlightScaleXAnimator.cancel();
		if (mHighlightPxAnimator != null)
			mHighlightPxAnimator.cancel();

		AnimatorSet set = new AnimatorSet();
		AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
		mHighlightTxAnimator = ObjectAnimator.ofFloat(highlightView,
				"translationX", current, target);
		mHighlightTxAnimator.setInterpolator(interpolator);
		mHighlightTxAnimator.setDuration(200);
		mHighlightScaleXAnimator = ObjectAnimator.ofFloat(highlightView,
				"scaleX", scale);
		mHighlightScaleXAnimator.setInterpolator(interpolator);
		mHighlightScaleXAnimator.setDuration(200);
		// pivotX is in pixels, so 0.5 keeps the pivot at the left edge and scaling stretches the
		// highlight to the right.
		mHighlightPxAnimator = ObjectAnimator.ofFloat(highlightView, "pivotX",
				0.5f);
		mHighlightPxAnimator.setInterpolator(interpolator);
		mHighlightPxAnimator.setDuration(200);
		set.playTogether(mHighlightTxAnimator, mHighlightScaleXAnimator,
				mHighlightPxAnimator);
		set.start();
	}

	/**
	 * Moves every visible frame and its separator to offsetX; the animator named fade moves the
	 * separator's translationY. On the root level it also sets each frame's and separator's alpha
	 * for the title and bottom limits.
	 */
	private void moveItemsToTargetY() {
		LogUtil.logDebug(TAG, "moveItemsToTargetY()");
		LogUtil.logDebug(TAG, "active items: " + mCurrent.visibleItems.size()
				+ ", active group: " + mCurrent.category.getName()
				+ ", active focus: " + mCurrent.selectedIndex
				+ ", scrap items: " + mCurrent.recycledItems.size());

		for (int i = 0; i < mCurrent.visibleItems.size(); ++i) {
			MenuItem item = mCurrent.visibleItems.get(i);
			if (item.moveY != null)
				item.moveY.cancel();
			if (item.fade != null)
				item.fade.cancel();

			// create the move animations
			item.moveY = ObjectAnimator.ofFloat(item.frame, "translationY",
					item.frame.getTranslationY(), item.offsetX);
			item.moveY.setDuration(itemMoveDuration);
			item.moveY.setInterpolator(new DecelerateInterpolator());
			item.moveY.addListener(moveListener);

			item.fade = ObjectAnimator.ofFloat(item.bottomView, "translationY",
					item.bottomView.getTranslationY(), item.offsetX);
			item.fade.setDuration(itemMoveDuration);
			item.fade.setInterpolator(new DecelerateInterpolator());
			item.fade.addListener(moveListener);
			AnimatorSet set = new AnimatorSet();

			// setDuration on the set overrides the durations of its children, so repeated keys use
			// unfoldDuration for all of them.
			if (repeating)
				set.setDuration(unfoldDuration);

			if (mMenus.size() == 1) {
				if (item.showBottom != null)
					item.showBottom.cancel();
				if (item.showTop != null)
					item.showTop.cancel();

				// Items fully above the top limit, or past the bottom limit without showLast, hide
				// both frame and separator. Items across a limit hide only the separator, and all
				// others show both.
				if ((item.offsetX + item.frame.getTop() + item.frame.getHeight() <= getRootTopLimit())
						|| ((item.offsetX + item.frame.getTop() >= getRootBottomLimit()) && !showLast)) {
					item.showBottom = ObjectAnimator.ofFloat(item.frame,
							"alpha", 0f);
					item.showTop = ObjectAnimator.ofFloat(item.bottomView,
							"alpha", 0f);
				} else if ((item.offsetX + item.frame.getTop() <= getRootTopLimit())
						|| (item.offsetX + item.frame.getTop() >= getRootBottomLimit())) {
					item.showBottom = ObjectAnimator.ofFloat(item.frame,
							"alpha", 1f);
					item.showTop = ObjectAnimator.ofFloat(item.bottomView,
							"alpha", 0f);
				} else {
					item.showBottom = ObjectAnimator.ofFloat(item.frame,
							"alpha", 1f);
					item.showTop = ObjectAnimator.ofFloat(item.bottomView,
							"alpha", 1f);
				}
				item.showBottom.setDuration(itemMoveDuration);
				item.showBottom.setInterpolator(new DecelerateInterpolator());
				item.showBottom.addListener(moveListener);
				item.showTop.setDuration(itemMoveDuration);
				item.showTop.setInterpolator(new DecelerateInterpolator());
				item.showTop.addListener(moveListener);

				set.playTogether(item.moveY, item.fade, item.showBottom,
						item.showTop);
			} else {
				set.playTogether(item.moveY, item.fade);
			}
			set.start();
			// These highlight calls cancel the previous ones on each pass, so the animations
			// started by the last item are the ones that run.
			if (highlightAutoFit) {
				float x = getMenuX();
				animateTx(x + highlightLeftMargin * prevScale, x
						+ highlightLeftMargin * scale, scale);
			}

			animateAlpha(0.5f, 1.0f);
		}
	}

	private void postDelayedShow(View view) {
		// Runs after one frame, which is ceil(33.33) = 34 ms.
		mHandler.postDelayed(new MenuIconAnimTask(this, view), (long) Math
				.ceil(FRAME_TIME_MS));
	}

	final void unfoldMenuItems() {
		LogUtil.logDebug(TAG, "unfoldMenuItems()");
		LogUtil.logDebug(TAG, "active items: " + mCurrent.visibleItems.size()
				+ ", active group: " + mCurrent.category.getName()
				+ ", active focus: " + mCurrent.selectedIndex
				+ ", scrap items: " + mCurrent.recycledItems.size());

		// With only the focused item visible, nothing needs unfolding, so the level change counts
		// as complete at once.
		if (mCurrent.visibleItems.size() == 1) {
			mLRCompleted = true;
			return;
		}

		for (int i = 0; i < mCurrent.visibleItems.size(); i++) {
			MenuItem item = mCurrent.visibleItems.get(i);
			if (item.index == mCurrent.selectedIndex)
				continue;

			MenuItemBase menuItem = mCurrent.category.getItem(item.index);
			// maxLevel counts the visible items on the item's own side of the focus; for example,
			// with items 3 to 9 visible and focus 6, item 4 gets maxLevel 3 and level 2.
			int maxLevel = mCurrent.selectedIndex
					- mCurrent.visibleItems.get(0).index;
			if (item.index > mCurrent.selectedIndex)
				maxLevel = mCurrent.visibleItems.get(
						mCurrent.visibleItems.size() - 1).index
						- mCurrent.selectedIndex;

			int sign = Math
					.abs(mCurrent.selectedIndex - item.index);
			animate(item, maxLevel, sign);

			// The separator is shown after a delay only for focusable items other than position 0
			// and the one right after the focus, which moveForward already slid in.
			if (!(!menuItem.isFocusable() || item.index == 0 || item.index == mCurrent.selectedIndex + 1))
				postDelayedShow(item.bottomView);
		}
	}

	/**
	 * Reverses the unfold and moves each item back behind the focus. Farther items start first, so
	 * the items collapse inward toward the focus.
	 */
	private void foldMenuItems() {
		LogUtil.logDebug(TAG, "foldMenuItems()");
		LogUtil.logDebug(TAG, "active items: " + mCurrent.visibleItems.size()
				+ ", active group: " + mCurrent.category.getName()
				+ ", active focus: " + mCurrent.selectedIndex
				+ ", scrap items: " + mCurrent.recycledItems.size());

		int maxDuration = foldDuration;
		for (MenuItem item : mCurrent.visibleItems) {
			if (item.index == mCurrent.selectedIndex)
				continue;

			MenuItemBase menuItem = mCurrent.category.getItem(item.index);
			int maxLevel = mCurrent.selectedIndex
					- mCurrent.visibleItems.get(0).index;
			int translation = item.topView.getHeight();
			if (item.index > mCurrent.selectedIndex) {
				maxLevel = mCurrent.visibleItems.get(
						mCurrent.visibleItems.size() - 1).index
						- mCurrent.selectedIndex;
				translation = -1 * translation;
			}

			// maxLevel is at least 1 here, because the item itself lies on that side. For example,
			// foldDuration 120 and maxLevel 3 give 40 ms.
			int duration = maxDuration / maxLevel;

			if (item.foldY != null)
				item.foldY.cancel();

			int sign = Math
					.abs(mCurrent.selectedIndex - item.index);
			item.foldY = ObjectAnimator.ofFloat(item.topView, "translationY",
					item.topView.getTranslationY(), translation * sign);
			if (shakeEffect) {
				if (duration >= 10) {
					// With the example values, distance 1 waits (3 - 1) × 30 = 60 ms and runs 120
					// ms, while distance 3 starts at once and runs 40 ms.
					item.foldY.setStartDelay((maxLevel - sign)
							* (duration - 10));
				} else {
					item.foldY.setStartDelay((maxLevel - sign) * duration);
				}
			}
			item.foldY.setInterpolator(new AccelerateInterpolator(0.8f));
			item.foldY.setDuration((maxLevel - sign + 1) * duration);
			item.foldY.addListener(animListener);
			item.foldY.start();

			// bottom view
			if (menuItem.isFocusable()
					&& item.index != mCurrent.selectedIndex + 1) {
				ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
						item.bottomView, "alpha", item.bottomView.getAlpha(),
						0);
				if (shakeEffect)
					objectAnimator.setStartDelay((maxLevel - sign)
							* (duration + 10));

				objectAnimator.addListener(animListener);
				objectAnimator.setInterpolator(new AccelerateInterpolator(0.8f));
				objectAnimator.setDuration((maxLevel - sign + 1) * duration);
				objectAnimator.start();
			}
		}
	}

	final void popMenu() {
		LogUtil.logDebug(TAG, "popMenu()");
		// preX is the x of the level being closed and currentX is the parent's, so the parent's
		// focused item slides from the child's column back to its own.
		float preX = getMenuX();
		mMenus.remove(0);
		float currentX = getMenuX();
		mCurrent = mMenus.get(0);
		MenuItem menuItem = obtainItem(mCurrent.selectedIndex);
		// Relies on the parent level's focused item being a MenuCategory.
		final MenuCategory category = (MenuCategory) mCurrent.category
				.getItem(mCurrent.selectedIndex);

		int height = measureHeight(menuItem.frame);
		int x = getMenuX();

		menuItem.offsetX = getVerticalCenter() - height / 2;
		menuItem.frame.setTranslationY(menuItem.offsetX);
		menuItem.frame.setTranslationX(x);
		menuItem.bottomView.setTranslationY(menuItem.offsetX);
		menuItem.bottomView.setTranslationX(x);

		// The icon is hidden for now; it reappears through the tasks posted below.
		if (category.isSelectable())
			((MenuItemHolder) menuItem.topView.getTag()).toggleButton
					.setVisibility(View.INVISIBLE);

		if (category.isFocusable())
			animateTranslationX(menuItem.bottomView, preX, currentX, showDuration);
		// MenuItemRemoveListener is attached to the frame's slide, so it hears when the slide
		// ends.
		animateTranslationX(menuItem.frame, preX, currentX, showDuration)
				.addListener(new MenuItemRemoveListener(this, menuItem));

		// The update runs shakeDelay ms before the slide ends.
		mHandler.postDelayed(new MenuUpdateTask(this), showDuration - shakeDelay);

		playSoundEffect(SoundEffectConstants.CLICK);
	}

	private void forward() {
		LogUtil.logDebug(TAG, "forward()");
		final MenuItemBase item = mCurrent.category
				.getItem(mCurrent.selectedIndex);
		if (item instanceof MenuCategory) {
			final MenuCategory category = (MenuCategory) item;
			// Empty categories do not open.
			if (category.getItemCount() <= 0)
				return;

			int x = rootX + itemIconWidth / 2 - titleLineWidth;
			// Only the first step into a sub-level moves the title container, to rootX +
			// itemIconWidth / 2 - titleLineWidth.
			if (mMenus.size() == 1)
				animateTranslationX(meContainer, meContainer.getTranslationX(), x,
						forwardDuration);

			// Keys stay blocked from here until the new level reports completion.
			mLRCompleted = false;
			// fold the menu items in the current category
			foldMenuItems();
			// switch to the sub-menu category
			queueThread.enqueue(new MenuRefreshTask(this, category));
		}
	}

	public void backward() {
		LogUtil.logDebug(TAG, "backward()");
		if (mMenus.size() > 1) {
			// Only returning to the root level slides the title container back to 0.
			if (mMenus.size() == 2)
				animateTranslationX(meContainer, meContainer.getTranslationX(), 0,
						backwardDuration);
			mLRCompleted = false;
			// fold the menu items in the current category
			foldMenuItems();
			// switch back to the parent menu category
			queueThread.enqueue(new MenuClearTask(this));
		}
	}

	/**
	 * Removes every child, including recycled frames and back icons, and rebuilds the root level
	 * from the adapter's category. mAdapter must not be null.
	 */
	private void resetMenu(boolean showSound) {
		LogUtil.logDebug(TAG, "initializeMenuRoot()");
		meContainer.removeAllViews();
		removeAllViews();
		mMenus.clear();
		backIcons.clear();

		// add direct child views
		addView(meContainer);
		meContainer.addView(titleView);
		meContainer.addView(titleLine);

		addView(highlightView);

		// push menu
		pushMenu(mAdapter.getCategory(), showSound);
		// Must follow setHighLightRes and setHighLightLeftMargin, since it uses the highlight's
		// intrinsic width.
		rootWidth = highlightWidth + highlightLeftMargin * 2;// highlight plus both side margins

		highlightView.setTranslationY(getVerticalCenter() - highlightHeight
				/ 2);
		highlightView.setTranslationX(getMenuX() + highlightLeftMargin);
		highlightView.setPivotX(0.5f);
		highlightView.setScaleX(1);

		// root margin
		meContainer.setTranslationX(-getPaddingLeft());
		meContainer.setTranslationY(-getPaddingTop());

		requestLayout();
		invalidate();
	}

	/**
	 * Hides the active items around the focus and their separator lines.
	 */
	final void hideItems() {
		for (MenuItem item : mCurrent.visibleItems) {
			MenuItemHolder tag = null;
			if (item.topView.getTag() != null
					&& item.topView.getTag() instanceof MenuItemHolder) {
				tag = (MenuItemHolder) item.topView.getTag();
			}

			MenuItemBase menuItem = mCurrent.category.getItem(item.index);
			if (item.index == mCurrent.selectedIndex
					|| item.index == mCurrent.selectedIndex + 1) {
				if (item.index == mCurrent.selectedIndex) {
					// bindItemView gives MenuItemHolder tags to MenuCategory views, and this cast
					// relies on that.
					if (tag != null && ((MenuCategory) menuItem).isSelectable()) {
						tag.titleText.setVisibility(View.INVISIBLE);
					}
					if (menuItem.isFocusable()) {
						item.bottomView.setVisibility(View.INVISIBLE);
					}
				} else {
					// Only the top view of the next item is hidden, so its frame and the space it
					// takes remain.
					item.topView.setVisibility(View.INVISIBLE);
					if (mCurrent.category.getItem(
							mCurrent.selectedIndex + 1).isFocusable()) {
						item.bottomView.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				item.frame.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Shows the active items around the focus and their separator lines.
	 */
	final void showItems() {
		for (MenuItem item : mCurrent.visibleItems) {
			MenuItemHolder tag = null;
			if (item.topView.getTag() != null
					&& item.topView.getTag() instanceof MenuItemHolder) {
				tag = (MenuItemHolder) item.topView.getTag();
			}

			MenuItemBase menuItem = mCurrent.category.getItem(item.index);
			if (item.index == mCurrent.selectedIndex
					|| item.index == mCurrent.selectedIndex + 1) {
				if (item.index == mCurrent.selectedIndex) {
					if (tag != null && ((MenuCategory) menuItem).isSelectable()) {
						tag.titleText.setVisibility(View.VISIBLE);
					}
					// Position 0 never shows a separator, which matches obtainItem.
					if (mCurrent.selectedIndex != 0
							&& menuItem.isFocusable()) {
						item.bottomView.setVisibility(View.VISIBLE);
					}
				} else {
					item.topView.setVisibility(View.VISIBLE);
					if (mCurrent.category.getItem(
							mCurrent.selectedIndex + 1).isFocusable()) {
						item.bottomView.setVisibility(View.VISIBLE);
					}
				}

			} else {
				item.frame.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setTitleMargins(int left, int top, int right, int bottom) {
		titleTextLeftMargin = left;
		titleTextTopMargin = top;
		titleTextRightMargin = right;
		titleTextBottomMargin = bottom;

		// New layout params are built on each call, from all four stored margins.
		FrameLayout.LayoutParams titleViewLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleViewLayoutParams.leftMargin = titleTextLeftMargin;
		titleViewLayoutParams.topMargin = titleTextTopMargin;
		titleViewLayoutParams.rightMargin = titleTextRightMargin;
		titleViewLayoutParams.bottomMargin = titleTextBottomMargin;
		titleView.setLayoutParams(titleViewLayoutParams);
	}

	public void selectItem(MenuItemBase item) {
		if (item != null) {
			// A category opens through forward, and the listener is told only when the category is
			// checked. A leaf stores its position, notifies the listener and clicks. Null is
			// ignored.
			if (item instanceof MenuCategory) {
				forward();
				final MenuCategory category = (MenuCategory) item;
				if (mListener != null && category.isChecked()) {
					mListener.onItemSelected(item);
				}
			} else {
				mCurrent.category.setPosition(mCurrent.selectedIndex);
				if (mListener != null) {
					mListener.onItemSelected(item);
				}

				playSoundEffect(SoundEffectConstants.CLICK);
			}
		}
	}

	public void notifyParentShow(MenuView menuView) {
		if (mSelectListener != null) {
			// The click sounds only when a listener is set.
			mSelectListener.onMenuSelected(menuView);
			playSoundEffect(SoundEffectConstants.CLICK);
		}
	}

	public void setAdapter(MenuAdapter adapter) {
		// Setting the adapter does not rebuild the menu; the new adapter is used at the next
		// layout change, through onLayout.
		if (adapter != mAdapter) {
			mAdapter = adapter;
		}
	}

	public void setBackIcon(int resId) {
		this.mBackIconRes = resId;
	}

	public void setHighLightLeftMargin(int margin) {
		this.highlightLeftMargin = margin;
	}

	public void setHighLightRes(int resId) {
		highlightView.setImageResource(resId);
		// The intrinsic size is used to centre the highlight vertically, and its width is used for
		// rootWidth in resetMenu.
		highlightWidth = getResources().getDrawable(resId)
				.getIntrinsicWidth();
		highlightHeight = getResources().getDrawable(resId)
				.getIntrinsicHeight();
		LogUtil.logDebug(TAG, "highlight width: " + highlightWidth
				+ ", height: " + highlightHeight);
	}

	public void setHighlightAutoFit(boolean autoFit) {
		this.highlightAutoFit = autoFit;
	}

	public void setIsShakeEffect(boolean is) {
		shakeEffect = is;
	
		// Turning shake off shortens the shared static durations; turning it back on does not
		// restore them.
		if (!shakeEffect) {
			foldDuration = 120;
			showDuration = 120;
			shakeDelay = 60;
			unfoldDuration = 80;
			itemMoveDuration = 160;
			forwardDuration = 100;
			backwardDuration = 100;
		}
	}

	public void setItemIconHeight(int height) {
		this.itemIconHeight = height;
	}

	public void setItemIconLeftMargin(int margin) {
		this.itemIconLeftMargin = margin;
	}

	public void setItemIconRightMargin(int margin) {
		this.itemIconRightMargin = margin;
	}

	public void setItemIconWidth(int width) {
		this.itemIconWidth = width;
	}

	public void setItemTextSize(int size) {
		this.itemTextSize = size;
	}

	public void setLineHeight(int height) {
		this.lineHeight = height;
	}

	public void setLineWidth(int width) {
		this.lineWidth = width;
	}

	public void setMaskBottom(int maskBottom) {
		this.mMaskBottom = maskBottom;
	}

	public void setMaskTop(int maskTop) {
		this.mMaskTop = maskTop;
	}

	public void setOnItemClickListener(
			ItemSelectListener menuItemSelectListener) {
		this.mListener = menuItemSelectListener;
	}

	public void setOnShowHideListener(MenuSelectListener listener) {
		this.mSelectListener = listener;
	}

	public void setRootX(int x) {
		this.rootX = x;
	}

	public void setRootXInterval(int interval) {
		this.rootXInterval = interval;
	}

	public void setShowLast(boolean isShow) {
		this.showLast = isShow;
	}

	public void setTitleLineTop(int top) {
		this.titleLineTop = top;
		// Uses the stored titleLineWidth and titleLineHeight with the new top margin.
		FrameLayout.LayoutParams titleLineLP = new FrameLayout.LayoutParams(
				this.titleLineWidth, this.titleLineHeight);
		titleLineLP.topMargin = this.titleLineTop;
		titleLine.setLayoutParams(titleLineLP);
	}

	public void setTitleText(String text) {
		this.titleText = text;
		titleView.setText(text);
	}

	public void setTitleTextBottom(int b) {
		// Each single-margin setter keeps the other three stored margins.
		this.setTitleMargins(this.titleTextLeftMargin, this.titleTextTopMargin,
				this.titleTextRightMargin, b);
	}

	public void setTitleTextLeft(int l) {
		this.setTitleMargins(l, this.titleTextTopMargin,
				this.titleTextRightMargin, this.titleTextBottomMargin);
	}

	public void setTitleTextSize(int size) {
		this.titleTextSize = size;
		titleView.setTextSize(size);
	}

	public void setTitleTextTop(int t) {
		this.setTitleMargins(this.titleTextLeftMargin, t,
				this.titleTextRightMargin, this.titleTextBottomMargin);
	}
}
