/*
 * Dialog that, when started, either darkens its own window or, if set to use its owner activity,
 * draws that activity's view into a bitmap, shrinks and blurs it, and puts it behind the dialog's
 * content while hiding the source view. onStart builds that backdrop, and onStop removes it, shows
 * the source view again and gives focus back to whatever had it. Button ids are looked up in
 * onCreate, so they must be set before the dialog is created. Their clicks go through
 * ConfirmClickListener and CancelClickListener, which read this class's package-private fields.
 */
package com.qualavex.livetv.testplayer.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qualavex.livetv.testplayer.AppConfig;
import com.qualavex.livetv.testplayer.util.LogUtil;

import external.util.ImageUtils;

public class BlurDialog extends Dialog {
	/**
	 * View ids of the two buttons; a value of 0 or less means onCreate wires no handler for that
	 * button.
	 */
	int	positiveButtonId;
	int	negativeButtonId;
	DialogInterface.OnClickListener	positiveListener;
	DialogInterface.OnClickListener negativeListener;
	/**
	 * False means onStart only tints the window; true means it builds the blurred backdrop from
	 * the owner activity.
	 */
	private boolean useOwnerActivity;
	private View blurView;
	/**
	 * Id of the view to blur in the owner activity; 0 means the activity's whole decor view is
	 * used.
	 */
	private int blurTargetId;
	private View focusedView;
	private ImageView blurImage;

	public BlurDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Starts a looping sweep on the view maskViewId and hands blackIds to the TVMaskView at
	 * maskViewLayoutId; either lookup that finds nothing is skipped.
	 */
	public void animateMaskViews(int maskViewId, int maskViewLayoutId, int[] blackIds) {
		View view = this.findViewById(maskViewId);
		if (view != null) {
			// Animate
	        TranslateAnimation animation = new TranslateAnimation(
	    			Animation.RELATIVE_TO_SELF, -0.9F,
	    			Animation.RELATIVE_TO_SELF, 0.9F,
	    			Animation.RELATIVE_TO_SELF, 0.0F,
	    			Animation.RELATIVE_TO_SELF, 0.0F);

	        // The mask view slides from -90% to +90% of its own width over 2 s, restarting
	        // forever.
	        animation.setDuration(2000L);
		    animation.setInterpolator(new LinearInterpolator());
			animation.setRepeatCount(Animation.INFINITE);
			animation.setRepeatMode(Animation.RESTART);
	        view.startAnimation(animation);
		}

		TVMaskView v = (TVMaskView)this.findViewById(maskViewLayoutId);
		if (v != null) {
			v.setMaskViews(blackIds);
		}
	}

	/**
	 * Only stores the id and listener, so it must be called before onCreate, which is where the
	 * button gets its click handler.
	 */
	public void setPositiveButton(int id, DialogInterface.OnClickListener listener) {
		this.positiveButtonId = id;
		this.positiveListener = listener;
	}

	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.logDebug("TVDialog", "onCreate");
		super.onCreate(savedInstanceState);

		if (positiveButtonId > 0) {
			Button button = (Button)findViewById(positiveButtonId);
			if (button != null) {
				button.setOnClickListener(new ConfirmClickListener(this));
			}
		}
		
		if (negativeButtonId > 0) {
			Button button = (Button)findViewById(negativeButtonId);
			if (button != null) {
				button.setOnClickListener(new CancelClickListener(this));
			}
		}
	}
	
	/**
	 * Any exception while building the backdrop is logged and swallowed, so the dialog still shows
	 * without it.
	 */
	protected void onStart() {
		try {
			ViewGroup viewGroup = (ViewGroup)getWindow().getDecorView();
			LogUtil.logDebug("TVDialog", "getDecorView=" + viewGroup);
			if (!useOwnerActivity) {
				viewGroup.setBackgroundColor(Color.argb(208/*opacity*/, 0, 0, 0));
			}
			else {
				Activity activity = this.getOwnerActivity();
				
				// The target is looked up only while blurView is unset, so later shows reuse the
				// first view found.
				if (blurTargetId != 0 && blurView == null) {
					blurView = activity.findViewById(blurTargetId);
				}
				
				if (blurView == null) {
					blurView = activity.getWindow().getDecorView();
				}
				focusedView = activity.getWindow().getCurrentFocus();
				LogUtil.logDebug("TVDialog", "mViewToBlur=" + blurView);
				
				LogUtil.logDebug("TVDialog", "drawing cache begin");
				Bitmap bitmap = Bitmap.createBitmap(AppConfig.screenWidth, AppConfig.screenHeight, Bitmap.Config.ARGB_8888);
		        Canvas c = new Canvas(bitmap);
		        blurView.draw(c);
		        // Blurring a 480x270 copy is far cheaper than blurring the full screen; the
		        // MATCH_PARENT ImageView scales it back up.
		        Bitmap smallBitmap = Bitmap.createScaledBitmap(bitmap, 480, 270, true);
				LogUtil.logDebug("TVDialog", "blur begin");
				Bitmap bitmapBlur = Bitmap.createBitmap(smallBitmap.getWidth(), smallBitmap.getHeight(),  Bitmap.Config.ARGB_8888);
				bitmapBlur.eraseColor(Color.argb(224, 0, 0, 0));
				ImageUtils.blur(smallBitmap, bitmapBlur, 10);
				LogUtil.logDebug("TVDialog", "blur done");
				ImageView imageView = new ImageView(this.getContext());
				// Index 0 places the backdrop beneath the dialog's existing content in the decor
				// view.
				viewGroup.addView(imageView, 0, new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				imageView.setImageBitmap(bitmapBlur);
				// Kept so onStop can take it out again before the next show adds a new one.
				blurImage = imageView;
				blurView.setVisibility(View.INVISIBLE);
				LogUtil.logDebug("TVDialog", "drawing cache done");
			}
		}
		catch (Exception ex) {
			LogUtil.logDebug("TVDialog", "drawing cache exception");
			ex.printStackTrace();
		}
	}

	
	protected void onStop() {
		if (blurView != null) {
			blurView.setVisibility(View.VISIBLE);
			// Nothing had the focus when the dialog opened, so nothing gets it back.
			if (focusedView != null) {
				focusedView.requestFocus();
			}
		}
		if (blurImage != null) {
			((ViewGroup) getWindow().getDecorView()).removeView(blurImage);
			blurImage = null;
		}
	}
	
}
