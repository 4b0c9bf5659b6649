package com.qualavex.livetv.testplayer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavex.livetv.testplayer.data.ChannelManager2;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.LogUtil;
import com.qualavex.livetv.testplayer.util.XiaodouUtil;
import com.qualavex.livetv.testplayer.widget.ActionListener;
import com.qualavex.livetv.testplayer.widget.IndexListener;
import com.qualavex.livetv.testplayer.widget.TVMenuListBase;

import java.util.ArrayList;

/**
 * channel menu - contains the channel list
 * 
 */
public class TVChannelBrowsingView extends TVMenuListBase 
{
	/**
	 * Constructors do not call initLayout, so views made this way are the ones with dismissHandler
	 * and the list set up. The view starts hidden and the list loops.
	 */
	public static TVChannelBrowsingView create(Context context) 
	{
		LayoutInflater i = LayoutInflater.from(context);

		TVChannelBrowsingView view = (TVChannelBrowsingView)i.inflate(
				R.layout.tv_channel_browsing_view, null);
		view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		view.setVisibility(View.GONE);

		view.initLayout();
		
		view.setLoop(true);
		
		return view;
	}

	
	ArrayList<Channel> channels = new ArrayList<Channel>();
	
	ChannelManager2 dataSource;

	private static final String TAG = TVChannelBrowsingView.class.getName();
	
	final void updateChannelColors() {

		if (listView == null) {
			return;
		}

		final int headercount = listView.getHeaderViewsCount();
		final int first_visible = listView.getFirstVisiblePosition();
		final int count = getCount();
		
		// update item colors
		// skip the top header while it is on screen
		for (int i = Math.max(headercount - first_visible, 0); i < headercount + count; i++) {
			View view = listView.getChildAt(i);
			if (view != null) {
				// Children are indexed from the first visible row. For example, with 1 header,
				// first visible 5 and currentIndex 7, the focused child is 3. Rows that are off
				// screen return null and are skipped.
				if (i == currentIndex - first_visible + headercount) {
					// focused item
					TextView tv = (TextView) view.findViewById(R.id.channel_number);
					tv.setTextColor(Color.rgb(253, 185, 19));
					tv.setTypeface(null, Typeface.BOLD);
					tv = (TextView) view.findViewById(R.id.channel_name);
					tv.setTextColor(Color.rgb(253, 185, 19));
					tv.setTypeface(null, Typeface.BOLD);
				} else {
					TextView tv = (TextView) view.findViewById(R.id.channel_number);
					if (tv != null) {
						tv.setTextColor(Color.rgb(255,255 , 255));
						tv.setTypeface(null, Typeface.NORMAL);
					}

					tv = (TextView) view.findViewById(R.id.channel_name);
					if (tv != null) {
						tv.setTextColor(Color.rgb(255, 255, 255));
						tv.setTypeface(null, Typeface.NORMAL);
					}
				}
			}
		}
	}
	
	public TVChannelBrowsingView(Context context) {
		super(context);
	}

	public TVChannelBrowsingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TVChannelBrowsingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/*
	 * handler for delayed messages
	 */
	private ViewHandler dismissHandler;
	
	/*
	 * post a delayed message to the view handler
	 */
	final void scheduleDismiss() 
	{
		// drop a pending message
		dismissHandler.removeMessages(1);
		// restart the delay
		Message msg = dismissHandler.obtainMessage();
		msg.what = 1;
		msg.obj = this;
		dismissHandler.sendMessageDelayed(msg, 2000); // 2 s
	}

	/*
	 * setup views and other components
	 */
	@Override
	public void initLayout()
	{
		// initialize handler
		dismissHandler = new ViewHandler();
		
		// list view
		super.setupListView(getResources().getDimensionPixelOffset(R.dimen.tv_channel_list_item_height));
		
		// add header and footer views
		listView.addHeaderView(inflater.inflate(R.layout.tv_channel_list_header, null), null, false);
		// Header and footer are not selectable and are added before setAdapter, which older
		// ListView versions require.
		listView.addFooterView(inflater.inflate(R.layout.tv_menu_footer, null), null, false);
		
		// get data source
		dataSource = TVPlayerApp.getInstance().getChannelManager();
		listView.setAdapter(adapter);

		setOnSelectionChangeListener(selectionListener);
		setOnScrollEndListener(scrollEndListener2);
	}
	
	private IndexListener selectionListener = new ChannelSelectListener(this);
	
	/*
	 * scrolling end listener
	 */
	private ActionListener scrollEndListener2 = new SelectionRestorer(this);
	
	/*
	 * adapter
	 */
	private BaseAdapter adapter = new ChannelListAdapter(this);
		
	/**
	 * Slides the list (the channels the grid lists) in on the current channel, and hides it 2 s
	 * after the last key.
	 */
	public void show()
	{
		adapter.notifyDataSetChanged();
		currentIndex = Math.max(0, ((TVPlayerActivity) context).dataStore.indexOfChannel(channels,
				dataSource.getCurrentChannel()));
		setSelection(currentIndex);
		slidingOut = false;
		setVisibility(View.VISIBLE);
		startAnimation(getSlideInAnimation());
		requestFocus();
		scheduleDismiss();
	}

	@Override
	public void hide() 
	{
		// Repeated BACK or confirm presses while sliding out, or while already hidden, are
		// ignored.
		if (slidingOut || getVisibility() != View.VISIBLE) {
			return;
		}

		slideOut();
	}	

	@Override
	public int getHeaderHeight() {
		return getResources().getDimensionPixelOffset(R.dimen.tv_channel_list_header_height);
	}

	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {

		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// BACK and confirm keys are always consumed here; other keys are left to the base list for
		// navigation.
		boolean isEventProcessed = true;
		
		LogUtil.logDebug(TAG, "bsp 578 onKeyDown = 66");
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			hide();
			break;
			
		default:
			if (XiaodouUtil.isConfirmKey(keyCode) ) 
			{
				hide();
			}
			else
			{
				isEventProcessed = super.onKeyDown(keyCode, event);
			}
		}

		return isEventProcessed;
	}	
}
