/*
 * Fills the channel preview grid by binding the Channel at each position to an item view, reusing
 * inflated views through a ChannelViewHolder. A logo starts with a category icon or the default
 * image. It then points at a local picture under AppConfig.picDir and an optional remote
 * screenshot URL. It shows the preview bitmap from the preview's channelStore, or the store's
 * fallback. The favorite heart, the marquee scrolling and the lock overlay come from the preview's
 * favorites, its current selection and TVPlayerActivity's event counter.
 */
package com.qualavex.livetv.testplayer;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.qualavex.livetv.testplayer.data.BitmapHolder;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.ChannelHelper;
import com.qualavex.livetv.testplayer.util.LogUtil;
import com.qualavex.livetv.testplayer.widget.FavorAnimView;
import com.qualavex.livetv.testplayer.widget.MarqueeTextView;

import java.util.List;

class ChannelGridAdapter extends BaseAdapter {
	final TVChannelPreviewView preview;
	/**
	 * One Volley queue per adapter, created in the constructor and handed to every logo view that
	 * gets bound.
	 */
	private RequestQueue requestQueue;
	/**
	 * The constructor takes a raw List; getCount reports 0 while it is null.
	 */
	private List<Channel> channels;
		
	public ChannelGridAdapter(TVChannelPreviewView view, List channels) { 
				this.preview = view;
				this.requestQueue = Volley.newRequestQueue(view.getContext());
				this.channels = channels;
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if (channels == null) {
			count = 0;
		} else {
			count = channels.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 每个GridView节点的视图填充
	 * @param position 当前节点在gridview里的的索引，索引是类目中的所有频道里的索引
	 * @param convertView 节点对应的视图
	 * @param parent 表示该节点的GridView
	 * 
	 * 使用一个ViewHolder来保存每种视图中不同的元素
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ChannelViewHolder holder;
		if (channels == null) return null;
		final Channel channel = channels.get(position);
		LogUtil.logDebug(TVChannelPreviewView.TAG, String.format("getView position:%d,channel name:%s",position,channel.name));
		// Runs before any field is bound, so the values read below reflect whatever ChannelHelper
		// updated.
		ChannelHelper.updateIfTimedOut(channel);
		// Only newly inflated views get a default image, size, holder and started refresh. A
		// recycled view keeps the default image that was picked for the channel it first showed.
		if (convertView == null) {
			view = preview.inflater.inflate(R.layout.tv_channel_preview_grid_item, null);

			holder = new ChannelViewHolder(); 
			holder.logoView = (AutoRefreshImageView) view.findViewById(R.id.preview_image);
			// A positive id means AppConfig has an icon for this channel name; otherwise the
			// generic default preview image is used.
			int resId = AppConfig.getCategoryIcon(channel.name);  //默认频道图片
			if (resId > 0) {
				holder.logoView.setDefaultImage(resId);
			} else {
				holder.logoView.setDefaultImage(R.drawable.default_preview_image);
			}
			holder.logoView.setLayoutParams(new RelativeLayout.LayoutParams(
					                preview.previewWindowWidth, preview.previewWindowHeight));
			holder.nameText = (TextView) view.findViewById(R.id.channel_number);
			holder.marqueeText = (MarqueeTextView) view.findViewById(R.id.channel_name); 
			holder.infoPanel = (View) view.findViewById(R.id.text_bg); 
			holder.bottomPanel = (View) view.findViewById(R.id.old_preivew_baffle);
			holder.favorAnim = (FavorAnimView) view.findViewById(R.id.favor_view);
			holder.favorIcon = (ImageView) view.findViewById(R.id.favor_icon);
			view.setTag(holder);
			
			// The local picture is picDir followed by the channel's pinyin and .jpg, and it is
			// reset on every bind.
			String fileUrl = AppConfig.picDir + channel.pinyin + ".jpg";
			holder.logoView.setLocalImagePath(fileUrl);
			// startRefresh runs once per inflated view, with a Handler on the looper of the thread
			// calling getView.
			holder.logoView.startRefresh(new Handler());
			holder.overlayView = view.findViewById(R.id.lock); 
		} else {
			holder = (ChannelViewHolder) view.getTag();
			String fileUrl = AppConfig.picDir + channel.pinyin + ".jpg";
			holder.logoView.setLocalImagePath(fileUrl);
		}

		// Written on every bind because a recycled holder moves between positions.
		holder.position = position;
		
		holder.logoView.setChannel(channel);
        if(channel.getScreenUrl() != null) {
        	holder.logoView.setRemoteImagePath(channel.getScreenUrl()); //实际预览图
        }
		holder.logoView.setRequestQueue(requestQueue);
		
		//每个GridView节点的视图具体填充的内容
		view.findViewById(R.id.tv_preview_grid_item_layout).setVisibility(View.VISIBLE);
		holder.infoPanel.setVisibility(View.VISIBLE);
		holder.logoView.setVisibility(View.VISIBLE);
		Bitmap bm = null;
		BitmapHolder bitmapHolder = preview.channelStore.getPreviewImage(channel);

		// A cached preview hides the bottom panel. Otherwise the store's fallback bitmap is shown
		// and the panel keeps whatever visibility it last had.
		if ((bitmapHolder != null)) {
			holder.bottomPanel.setVisibility(View.INVISIBLE); 
			bm = bitmapHolder.getBitmap();
			holder.logoView.setImageBitmap(bm);		
		} else {
			bm = preview.channelStore.getPreviewOrDefault(channel); 
			holder.logoView.setImageBitmap(bm);
		}

		// While a favorite animation is pending the animation view replaces the icon; otherwise
		// the heart is red when isFavorite(channel) is true and empty when it is not.
		if (holder.isFavorite == true) {
			holder.favorAnim.setVisibility(View.VISIBLE);
			holder.favorIcon.setVisibility(View.GONE);
		} else {
			holder.favorAnim.setVisibility(View.GONE);
			holder.favorIcon.setVisibility(View.VISIBLE);
			holder.favorIcon.setBackgroundDrawable(TVChannelPreviewView.appResources
					  .getDrawable((preview.channelManager.isFavorite(channel) ?
						         R.drawable.herat_red : R.drawable.herat_empty)));
		}
		holder.marqueeText.setText(channel.name);
		// Only the selected item scrolls its name, and only while the selector is visible; every
		// other item pauses.
		if (position == preview.getSelectedIndex() && 
			               preview.selector.getVisibility() == View.VISIBLE) {
			holder.marqueeText.resetScroll();
		} else {
			holder.marqueeText.pauseScroll(); 
		}
		//根据频道等级显示或隐藏锁
		holder.badgeCount = channel.getLevel();
		
		// The lock hides once the event counter reaches the channel level; e.g. a counter of 2
		// hides levels 0 to 2 and shows level 3.
		if (TVPlayerActivity.getEventCounter() >= channel.getLevel()) {
			holder.overlayView.setVisibility(View.GONE);
		} else {
			holder.overlayView.setVisibility(View.VISIBLE);
		}
		
		// An empty url hides the heart even after the branch above made it visible.
		if("".equals(channel.url)) {
			holder.favorIcon.setVisibility(View.GONE);
		}
		return view;
	}
}
