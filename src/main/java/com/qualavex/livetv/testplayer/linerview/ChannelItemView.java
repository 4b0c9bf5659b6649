/*
 * Inflates a channel card into itself and binds one Channel to it: the zero-padded number and name
 * in a text block, plus a preview image with a time-ago label. A FavoriteAddChannel shows a fixed
 * add image with the texts hidden, and setImage leaves it untouched, so setChannel must come
 * before setImage. The visibility setters use INVISIBLE, which keeps the card's space in its row.
 */
package com.qualavex.livetv.testplayer.linerview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavex.livetv.testplayer.R;
import com.qualavex.livetv.testplayer.data.BitmapHolder;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.TimeAgoFormatter;

public class ChannelItemView extends LinearLayout {
	private TextView idText;
	private TextView nameText;
    private View textsContainer;

	private ImageView imageView;
	private TextView timeText;
    private Channel channel;

    public ChannelItemView(Context context) {
		super(context);
		initViews();
	}

	public ChannelItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ChannelItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}


	/**
	 * Every constructor calls this; attachToRoot is true, so root is this view and the found
	 * children live inside it.
	 */
	private void initViews() {

		LayoutInflater inflater = LayoutInflater.from(getContext());
		View root = inflater.inflate(R.layout.tv_channel_history_item, this, true);
		idText = (TextView) root.findViewById(R.id.history_item_channel_id);
		nameText = (TextView) root.findViewById(R.id.history_item_channel_name);
		imageView=(ImageView) root.findViewById(R.id.history_item_channel_image);
		textsContainer=root.findViewById(R.id.history_item_texts);
		timeText = (TextView) root.findViewById(R.id.history_item_preview_time);
	}


	public Channel getChannel(){
		return channel;
	}
    public View getImageView(){
        return imageView;
    }
    public View getTextsView(){
        return textsContainer;
    }

	/**
	 * A null channel is stored, but the views keep whatever they showed before.
	 */
	public void setChannel(Channel channel) {
        this.channel=channel;
		if (channel != null) {
			if(channel instanceof FavoriteAddChannel){
                textsContainer.setVisibility(INVISIBLE);
				imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.add_favorite_channel);
			} else {
                textsContainer.setVisibility(View.VISIBLE);
				// e.g. number 7 shows as "07", while 123 stays "123".
				idText.setText(String.format("%02d", channel.number));
				nameText.setText(channel.name);
			}
		}
    }

	public void setImage(BitmapHolder imageHolder) {
		if(!(channel instanceof FavoriteAddChannel)) {
			if (imageHolder != null) {
				imageView.setImageBitmap(imageHolder.getBitmap());
				timeText.setText(TimeAgoFormatter.formatTimeAgo(imageHolder.getTimestamp()));
			} else {
				// Without a holder, the default image is decoded from resources on each call and
				// the time label is cleared.
				imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_preview_image));
				timeText.setText("");
			}
		}
	}
	public void setImageDate(BitmapHolder imageHolder) {
		if (imageHolder != null) {
			timeText.setText(TimeAgoFormatter.formatTimeAgo(imageHolder.getTimestamp()));
		}else {
			// With no holder, the label is formatted from the current time, i.e. an age of zero.
			timeText.setText(TimeAgoFormatter.formatTimeAgo(System.currentTimeMillis()));
		}
	}
	public void setImageVisibility(boolean visibility) {
		if (visibility) {
			imageView.setVisibility(VISIBLE);
		}else {
			imageView.setVisibility(INVISIBLE);
		}
	}
	public void setTextsVisibility(boolean visibility) {
		if (visibility) {
			textsContainer.setVisibility(VISIBLE);
		}else {
			textsContainer.setVisibility(INVISIBLE);
		}
	}

}
