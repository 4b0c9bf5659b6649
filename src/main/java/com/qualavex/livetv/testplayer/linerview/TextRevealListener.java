/*
 * After a child's expand animation ends, makes that child's text block visible and slides it down
 * from one height above while fading it in over 200 ms. Children without a channel and the
 * add-favourite card are skipped, and any exception is printed rather than thrown.
 */
package com.qualavex.livetv.testplayer.linerview;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.LogUtil;

class TextRevealListener implements OnLayoutDoneListener {
    final LinearLayoutFoldExpand expand;

    TextRevealListener(LinearLayoutFoldExpand expand) {
        this.expand = expand;
    }

    @Override
    public void onLayoutDone(int index) {
        LogUtil.logDebug("LinearLayoutFoldExpand", "onLayoutDone index=" + index);
        try {
            // index is the child's position in this layout; an index with no child gives null and
            // nothing happens.
            ChannelItemView itemView = (ChannelItemView) expand.getChildAt(index);
            if (itemView != null) {
                Channel channel = itemView.getChannel();
                if (channel != null&&!(channel instanceof FavoriteAddChannel)) {
                    // Moves from -1 to 0 of the block's own height on y, with no x movement.
                    TranslateAnimation tlAnr1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f
                            , Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF,0);
                    AlphaAnimation alphaAnim1 = new AlphaAnimation(0, 1);
                    AnimationSet set = new AnimationSet(true);

                    set.addAnimation(alphaAnim1);
                    set.addAnimation(tlAnr1);
                    set.setDuration(200);
                    itemView.getTextsView().setVisibility(View.VISIBLE);
                    itemView.getTextsView().startAnimation(set);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
