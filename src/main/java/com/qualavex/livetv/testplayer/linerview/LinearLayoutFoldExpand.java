/*
 * Shows a horizontal row of ChannelItemView children as a sliding window over a ChannelPage's
 * channels. setData fits the child count to the data, using recycledViews as a pool, and tags each
 * visible child with its data index. When focus nears an edge, onFocusChange calls scrollLeft or
 * scrollRight, which move one child from one end to the other, rebind and retag it, and then
 * relinkFocus rebuilds the left/right focus ids. On focus loss, the data indexes of child 2 and of
 * the focused child are written back to the page. collapse, expand and reveal each install a
 * layout animation and listener, hide the item texts and request layout.
 */
package com.qualavex.livetv.testplayer.linerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import com.qualavex.livetv.testplayer.R;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.LogUtil;

import java.util.LinkedList;

public class LinearLayoutFoldExpand
        extends LinearLayout
        implements View.OnFocusChangeListener
{
    /**
     * Set only by setData; scrolling and focus loss read it, so setData must run before them.
     */
    protected ChannelPage dataSource;
    /**
     * Children taken out of the row, kept for reuse by setData and scrollRight.
     */
    LinkedList<View> recycledViews = new LinkedList<>();
    ExpandStateListener finishListener;
    /**
     * Receives each child focus change before this layout handles it.
     */
    View.OnFocusChangeListener childFocusListener;
    LayoutAnimationController moveLeftAnim;
    LayoutAnimationController moveRightAnim;
    CategoryExpandAnimationController expandAnim;
    LayoutAnimationController centerUpAnim;
    LayoutAnimationController centerDownAnim;
    /**
     * Used by collapse and expand.
     */
    Animation.AnimationListener enterListener;
    /**
     * Used by reveal.
     */
    Animation.AnimationListener exitListener;
    private final int slotCount;
    private OnLayoutDoneListener animStartListener;

    /**
     * Layout animations are loaded once here. expandAnim wraps the right-to-left animation and
     * reports layout completion to a TextRevealListener.
     */
    public LinearLayoutFoldExpand(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.slotCount = 1;
        this.enterListener = new HideAnimationListener(this);
        this.exitListener = new ShowAnimationListener(this);
        this.animStartListener = new TextRevealListener(this);
        this.moveLeftAnim = AnimationUtils.loadLayoutAnimation(context, R.anim.category_move_left);
        this.moveRightAnim = AnimationUtils.loadLayoutAnimation(context, R.anim.category_move_right);
        this.centerUpAnim = AnimationUtils.loadLayoutAnimation(context, R.anim.category_center_move_up);
        this.centerDownAnim = AnimationUtils.loadLayoutAnimation(context, R.anim.category_center_move_down);
        Animation rightToLeft = AnimationUtils.loadAnimation(context, R.anim.category_expand_r2l);
        this.expandAnim = new CategoryExpandAnimationController(rightToLeft);
        this.expandAnim.setListener(this.animStartListener);
    }

    /**
     * The first child points left to itself and the last points right to itself, so horizontal
     * focus cannot leave the row. A child whose left neighbour is INVISIBLE also points left to
     * itself, so focus never lands on a blank placeholder.
     */
    private void relinkFocus()
    {
        int i = getChildCount();
        View lastView = null;
        View currentView = null;
        int idx = 0;
        while (idx < i)
        {
            currentView = getChildAt(idx);
            // not the first view
            if (null != lastView) {
                if (lastView.getVisibility() == View.INVISIBLE) {
                    currentView.setNextFocusLeftId(currentView.getId());
                } else {
                    currentView.setNextFocusLeftId(lastView.getId());
                }
                lastView.setNextFocusRightId(currentView.getId());
            } else {
                currentView.setNextFocusLeftId(currentView.getId());
            }
            lastView = currentView;
            idx += 1;
        }
        currentView.setNextFocusRightId(currentView.getId());
    }

    /**
     * Every child is cast to ChannelItemView. GONE removes the text area from layout while the
     * animation runs.
     */
    private void hideTexts()
    {
        View currentView = null;
        int i = getChildCount();
        int idx = 0;
        while (idx < i) {
            currentView = getChildAt(idx);
            if (currentView != null) {
                ((ChannelItemView)currentView).getTextsView().setVisibility(View.GONE);
            }
            idx += 1;
        }
    }

    /**
     * The first child is moved to the end and shows the item after the last tag. With 10 items and
     * a last tag of 8, it is rebound to 9 and appended. With a last tag of 9, it goes to the pool
     * instead and the row shrinks by one.
     */
    public void scrollLeft()
    {
        View oldView = getChildAt(0);
        View lastView = getChildAt(getChildCount() - 1);
        removeViewAt(0);
        int rightIdx = (Integer) lastView.getTag();
        if (rightIdx + 1 < this.dataSource.getCount())
        {
            bindItem(oldView, this.dataSource, rightIdx + 1);
            oldView.setTag(rightIdx + 1);
            oldView.setVisibility(View.VISIBLE);
            addView(oldView);
            requestLayout();
        }
        else
        {
            this.recycledViews.add(oldView);
        }
        relinkFocus();
        // The animation runs on the next layout pass.
        setLayoutAnimation(this.moveLeftAnim);
        return;
    }

    /**
     * If channels is null, the view keeps its old content. Otherwise dataIndex must be a valid
     * position in the list.
     */
    protected void bindItem(View itemView, ChannelPage page, int dataIndex)
    {
        ChannelItemView channelItemView = (ChannelItemView) itemView;
        if (page.channels == null) {
            LogUtil.logDebug("LinearLayoutFoldExpand", "empty channel list");
            return;
        }
        Channel ch = page.channels.get(dataIndex);
        channelItemView.setChannel(ch);
        channelItemView.setImage(page.source.getPreviewImage(ch));
    }

    public void setData(ChannelPage page)
    {
        // A null page is ignored, and the previous data stays bound.
        if (page == null)
        {
            return;
        }
        this.dataSource = page;
        LogUtil.logDebug("LinearLayoutFoldExpand", "updateWithData leftPos=" + this.dataSource.offset + ", focusPos=" + this.dataSource.focusIndex);
        int dataCnt = this.dataSource.getCount();
        // Child index = data index + viewOffset, so child 2 always shows data index offset. Offset
        // 0 gives viewOffset 2, which leaves children 0 and 1 as blanks; offset 5 gives -3, so
        // child 0 shows data 3.
        int viewOffset = 2 - this.dataSource.offset;
        int childCnt;
        // childCnt counts the children that can hold data, leaving out the leading blanks that
        // viewOffset requires.
        if (this.dataSource.offset == 0) { childCnt = getChildCount() - 2;
        } else if (1 == this.dataSource.offset) { childCnt = getChildCount() - 1;
        } else { childCnt = getChildCount(); }
        LogUtil.logDebug("LinearLayoutFoldExpand", "dataCnt=" + dataCnt + ", childCnt=" + childCnt);
        int cacheCount;
        // Surplus children go to recycledViews, taken from the end. A shortage is refilled only as
        // far as recycledViews has views.
        if (dataCnt < childCnt)
        {
            // Example: offset 0, 7 children, 3 items. childCnt is 5, so 2 children are pooled,
            // leaving 5: children 0 and 1 become invisible and children 2 to 4 show data 0 to 2.
            cacheCount = 0;
            while (cacheCount < childCnt - dataCnt)
            {
                View swapView = getChildAt(getChildCount() - 1);
                this.recycledViews.add(swapView);
                removeViewAt(getChildCount() - 1);
                cacheCount += 1;
            }
        }
        else
        {
            cacheCount = 0;
            while ((cacheCount < dataCnt - childCnt) && (!this.recycledViews.isEmpty()))
            {
                addView(this.recycledViews.poll());
                cacheCount++;
            }
        }
        childCnt = getChildCount();
        int itemOffset = 0;
        while (itemOffset < childCnt)
        {
            ChannelItemView itemView = (ChannelItemView)getChildAt(itemOffset);
            int dataOffset = itemOffset - viewOffset;
            if ((dataOffset < 0) || (dataOffset >= this.dataSource.getCount()))
            {
                LogUtil.logDebug("LinearLayoutFoldExpand", "childIdx=" + itemOffset + "INVISIBLE dataIndex=" + dataOffset);

                itemView.setVisibility(View.INVISIBLE);
            }
            else if (itemOffset < viewOffset)
            {
                LogUtil.logDebug("LinearLayoutFoldExpand", "childIdx=" + itemOffset + "INVISIBLE dataIndex=" + dataOffset);

                itemView.setVisibility(View.INVISIBLE);
            }
            else
            {
                itemView.setVisibility(View.VISIBLE);
                itemView.setTag(dataOffset);

                LogUtil.logDebug("LinearLayoutFoldExpand", "childIdx=" + itemOffset + "fillDataToItemView dataIndex=" + dataOffset);
                bindItem(itemView, this.dataSource, dataOffset);
                // The child whose data index equals the page's focusIndex gets a posted
                // RequestFocusTask, which runs after setData returns.
                int focusIdx = itemOffset - viewOffset;
                if (focusIdx == this.dataSource.focusIndex) {
                    itemView.post(new RequestFocusTask(this, itemOffset));
                }
            }
            itemOffset += 1;
        }
        // Rebuilt after visibility is set, because the links depend on which children are
        // INVISIBLE.
        relinkFocus();
    }

    /**
     * The new first child shows the item before the old first child's tag; a child with no tag
     * counts as 0. A pooled view is used first; otherwise the last child is taken off the end. Old
     * first tag 4 means the new child shows data 3.
     */
    public void scrollRight()
    {
        View oldView = getChildAt(0);
        Object oldTag = oldView.getTag();
        int leftIdx = 0;
        if (oldTag != null) {
            leftIdx = ((Integer)oldTag).intValue();
        }
        View newView;
        LogUtil.logDebug("LinearLayoutFoldExpand", "movRight left=" + oldView + ", leftVal="
                + leftIdx + ", mRemovedViews size=" + recycledViews.size());
        newView = recycledViews.poll();
        if (newView == null) {
            newView = getChildAt(getChildCount() - 1);
            removeView(newView);
        }
        if (leftIdx != 0) {
            newView.setVisibility(View.VISIBLE);
            newView.setTag(leftIdx - 1);
            bindItem(newView, this.dataSource, leftIdx - 1);

        } else {
            // Already at data 0, so a blank placeholder tagged 0 is prepended, which relinkFocus
            // then skips.
            newView.setVisibility(View.INVISIBLE);
            newView.setTag(0);
            bindItem(newView, this.dataSource, 0);
        }
        addView(newView, 0);
        relinkFocus();
        setLayoutAnimation(this.moveRightAnim);
    }

    /**
     * The listener and animation must be set before requestLayout, because the layout animation
     * starts on that layout pass.
     */
    public void collapse()
    {
        CategoryPanelHelper.hidePanel();
        setLayoutAnimationListener(this.enterListener);
        setLayoutAnimation(this.centerUpAnim);
        hideTexts();
        requestLayout();
    }

    /**
     * Also clears each child's animation, since layout animations run on the children.
     */
    public void clearAnimation()
    {
        super.clearAnimation();
        int j = getChildCount();
        int i = 0;
        while (i < j)
        {
            getChildAt(i).clearAnimation();
            i += 1;
        }
    }

    public void expand()
    {
        CategoryPanelHelper.hidePanel();
        setLayoutAnimationListener(this.enterListener);
        setLayoutAnimation(this.centerDownAnim);
        hideTexts();
        requestLayout();
    }

    public void reveal()
    {
        setVisibility(View.VISIBLE);
        setLayoutAnimationListener(this.exitListener);
        setLayoutAnimation(this.expandAnim);
        hideTexts();
        requestLayout();
    }

    protected int getChildDrawingOrder(int childCount, int i)
    {
        return childCount - i;
    }

    /**
     * Only children present at inflation get this listener. Pooled views were once children, so
     * they keep it when added back.
     */
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        int j = getChildCount();
        int i = 0;
        while (i < j)
        {
            getChildAt(i).setOnFocusChangeListener(this);
            i += 1;
        }
    }

    public void onFocusChange(View focusView, boolean hasFocus)
    {
        int leftPos = 0;
        if (this.childFocusListener != null) {
            this.childFocusListener.onFocusChange(focusView, hasFocus);
        }
        if (hasFocus)
        {
            // Scrolls when fewer than two item widths are left past the focused child. With width
            // 1000, item 150 and right edge 750: 750 + 300 = 1050 > 1000, so scrollLeft runs.
            // clearDisappearingChildren drops removed children that are still animating out.
            if (focusView.getRight() + 2 * focusView.getWidth() > this.getWidth())
            {
                scrollLeft();
                clearDisappearingChildren();
            }
            else if (focusView.getLeft() - 2 * focusView.getWidth() < 0)
            {
                scrollRight();
                clearDisappearingChildren();
            }
        } else {
            // Child 2 shows data index offset (see setData), so its tag is saved as the left
            // position, or 0 when it is blank or has no tag. focusPos stays 0 when no child has
            // focus.
            View leftView = getChildAt(2);
            int focusPos = 0;
            if (leftView != null) {
                Integer leftTag = (Integer)leftView.getTag();
                View focusX = getFocusedChild();
                if (focusX != null) {
                    focusPos = (Integer) focusX.getTag();
                }
                // A child that the rebinding pass has not reached yet has no tag.
                if (leftView.getVisibility() != View.INVISIBLE && leftTag != null) {
                    leftPos = leftTag;
                }
            }
            LogUtil.logDebug("LinearLayoutFoldExpand", "setLastPos leftIdx=" + leftPos + ", focusIdx=" + focusPos);
            this.dataSource.setFocus(leftPos, focusPos);
        }
    }

    /**
     * Stored for animation listeners to use.
     */
    public void setOnAnimationFinishListener(ExpandStateListener listener)
    {
        this.finishListener = listener;
    }

    /**
     * The listener is called first on every child focus change.
     */
    public void setOnChildFocusChangeListener(View.OnFocusChangeListener listener)
    {
        this.childFocusListener = listener;
    }
}
