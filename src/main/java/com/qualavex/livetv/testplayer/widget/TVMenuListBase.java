/*
 * Drives a ListView menu with remote-control keys, tracking its own selected index instead of
 * ListView selection. A DPAD key either scrolls one item at once or, while a scroll or key repeat
 * is in progress, only records the direction in pendingScrollDirection. A scroll moves
 * currentIndex, updates the channel preview, scrolls the list by itemHeight, refreshes which
 * visible row is selected, and notifies the listener. MenuScrollListener and MenuRefreshRunnable
 * are built with this instance. setupListView must run before any key or scroll handling, since
 * those use listView.
 */
package com.qualavex.livetv.testplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.qualavex.livetv.testplayer.R;
import com.qualavex.livetv.testplayer.TVChannelPreviewView;
import com.qualavex.livetv.testplayer.TVPlayerActivity;
import com.qualavex.livetv.testplayer.util.LogUtil;

public class TVMenuListBase extends SlidingLayout
{
    static String                       TAG                    = TVMenuListBase.class.getName();
    
    protected View                      focusedView            = null;
    
    protected ListView                  listView;
    
    public Context                      context;
    
    protected ImageView                 indicatorView          = null;
    
    /**
     * Zero-based index among the real items, with headers and footers left out. It is what the
     * menu treats as selected, independent of ListView's own selection.
     */
    protected int                       currentIndex           = 0;

    /**
     * Row height in pixels, used as the scroll step. It stays 0 until setupListView runs.
     */
    protected int                       itemHeight             = 0;
    
    /**
     * Called after every up or down attempt that is not cut short by the loop return, even when
     * the index did not change.
     */
    protected IndexListener             selectionChangeListener= null;
    
    /**
     * Stored by setOnScrollEndListener and not read elsewhere in this class.
     */
    protected ActionListener                 scrollEndListener      = null;
    
    /**
     * While true, both scroll methods do nothing and onKeyDown only records a pending direction.
     * This class reads it but never sets it.
     */
    protected volatile boolean          isScrolling;
    
    /**
     * When true, pressing past either end returns before the selected state or the listener is
     * touched.
     */
    protected boolean                   loop                   = false;           // 是否循环滚动
    
    /**
     * 连续按键状态下的按键重复次数
     */
    protected volatile int              repeatCount;
    
    /**
     * Holds 1 for down, -1 for up, or 0. It is set when a press cannot scroll at once and cleared
     * by onKeyUp only after a repeat.
     */
    protected volatile int              pendingScrollDirection;
    
    /**
     * Built with this instance when the field is initialised, and attached to the list in
     * setupListView.
     */
    private AbsListView.OnScrollListener scrollListener         = new MenuScrollListener(this);
    
    public TVMenuListBase(Context context)
    {
        super(context);
        this.context = context;
    }
    
    public TVMenuListBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }
    
    public TVMenuListBase(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
    }
    
    final synchronized void scrollDown(int targetDuration)
    {
        LogUtil.logDebug(TAG, "startScrollDown>> " + currentIndex + ", mIsScrolling=" + isScrolling);
        boolean hasScrolled = false;
        if (!isScrolling)
        {
            // Real items only; for example, 10 items with one header and one footer give count 10,
            // so index 9 cannot move down.
            int count = listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
            if (currentIndex < count - 1)
            {
                currentIndex++;
                
                // The preview is updated with the new index before the list starts to move.
                notifyPreviewChannel(currentIndex);
                
                // Scrolls by exactly one row over targetDuration ms; ListView's own selection is
                // left untouched.
                listView.smoothScrollBy(itemHeight, targetDuration);
                hasScrolled = true;
            }
            else if (currentIndex == count - 1 && loop)
            {
                return;
            }
            
            // Runs even when nothing moved, re-marking the current row and still notifying the
            // listener.
            updateSelectedState();
            
            if (selectionChangeListener != null)
            {
                selectionChangeListener.onIndexSelected(currentIndex);
            }
            
            if (hasScrolled)
            {
                // The click plays only when the index actually changed.
                playSoundEffect(SoundEffectConstants.CLICK);
            }
            
            LogUtil.logDebug(TAG, "startScrollDown<< " + currentIndex);
        }
    }
    
    /**
     * Mirror of scrollDown; at index 0 with loop set, it returns before any state update.
     */
    final synchronized void scrollUp(int targetDuration)
    {
        boolean hasScrolled = false;
        if (!isScrolling)
        {
            if (currentIndex > 0)
            {
                currentIndex--;
                notifyPreviewChannel(currentIndex);
                
                listView.smoothScrollBy(-itemHeight, targetDuration);
                hasScrolled = true;
            }
            else if (currentIndex == 0 && loop)
            {
                return;
            }
            
            updateSelectedState();
            
            if (selectionChangeListener != null)
            {
                selectionChangeListener.onIndexSelected(currentIndex);
            }
            
            if (hasScrolled)
            {
                playSoundEffect(SoundEffectConstants.CLICK);
            }
        }
    }
    
    @Override
    public void initLayout()
    {
        // This local value shadows the field; setupListView is what stores it.
        int itemHeight = getResources().getDimensionPixelOffset(R.dimen.tv_menu_item_height);
        setupListView(itemHeight);
    }
    
    /**
     * 具体的子类如有自己的ListView类型时，需要调此函数指定一个itemHeight，以便正确实现滚动效果
     * 
     * @param itemHeight
     */
    public void setupListView(int itemHeight)
    {
        // The SlidingLayout setup runs first. The layout must then contain a ListView with id
        // tv_menu_listview, or the cast or a later call fails.
        super.initLayout();
        
        this.itemHeight = itemHeight;
        
        listView = (ListView) findViewById(R.id.tv_menu_listview);
        listView.setOnScrollListener(scrollListener);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
    
    /**
     * 菜单隐藏动作，子类可覆盖以实现在菜单隐藏过程中需要做的事情
     */
    @Override
    public void hide()
    {
        listView.clearAnimation();
        // Clears any running list animation and forces the list visible before the parent hides.
        listView.setVisibility(View.VISIBLE);
        
        getCurrentView();
        
        super.hide();
    }
    
    public void notifyPreviewChannel(int position)
    {
        // Needs the static preview set on TVPlayerActivity. The category index is position minus
        // indexOf of that category; for example, with [A, A, B, B, B] and position 3, the category
        // is B and the index is 3 - 2 = 1.
        TVChannelPreviewView preview = TVPlayerActivity.channelPreviewView;
        preview.currentCategory = preview.categoryOfChannel.get(position);
        preview.channelManager.setCurrentIndex(position
                - preview.categoryOfChannel.indexOf(preview.currentCategory));
    }
    
    @Override
    public void slideOut()
    {
        LogUtil.logDebug(TAG, "slideOut>>");
        
        super.slideOut();
        
        // Posted through the inherited handler, so the refresh runs after slideOut has returned.
        handler.post(new MenuRefreshRunnable(this));
    }
    
    public void updateSelectedState()
    {
        if (listView != null)
        {
            int headerViewCount = listView.getHeaderViewsCount();
            int startPos = listView.getFirstVisiblePosition();
            int maxPos = headerViewCount + this.getCount();
            
            // getChildAt counts only laid-out rows, so indices past the visible rows return null
            // and are skipped.
            for (int i = headerViewCount; i < maxPos; i++)
            {
                View view = listView.getChildAt(i);
                if (view != null)
                {
                    // Maps the item index to a visible child; for example, with 1 header, first
                    // visible position 3 and currentIndex 5, child 3 is selected.
                    if (i == currentIndex - startPos + headerViewCount)
                    {
                        if (!view.isSelected())
                        {
                            // 将此属性单独添加到item中，而不是加到整个ListView中，否则如果ListView本身可见时，在未出现（alpha为0）时就会显示焦点！
                            view.setSelected(true);
                        }
                    }
                    else
                    {
                        if (view.isSelected())
                        {
                            view.setSelected(false);
                        }
                    }
                }
            }
        }
    }
    
    public int getCount()
    {

        return listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
    }
    
    public int getCurrentIndex()
    {
        return currentIndex;
    }
    
    public View getCurrentView()
    {

        // Uses the same index mapping as updateSelectedState, and returns null when the current
        // row is not laid out.
        return listView.getChildAt(currentIndex - listView.getFirstVisiblePosition() + listView.getHeaderViewsCount());
    }
    
    /**
     * 由dimens.xml中指定的固定值取得，避免了去取header view时出现null
     * 
     * @return
     */
    public int getHeaderHeight()
    {
        return getResources().getDimensionPixelOffset(R.dimen.tv_menu_list_header_height);
    }
    
    public int getSelectedItemPosition()
    {
        // This is ListView's own selection, which can differ from currentIndex.
        return listView.getSelectedItemPosition();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // DPAD up and down are always consumed, even when nothing scrolls.
        boolean ret = true;
        LogUtil.logDebug(TAG, "onKeyDown, keyCode=" + keyCode + ", repeat=" + event.getRepeatCount());
        
        int itemCount = listView.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
        {
            // True for every valid index; the real end-of-list check happens inside scrollDown.
            if (currentIndex < itemCount)
            {
                // The check uses the repeat count stored by the previous event. For a held key,
                // the first two events scroll directly, and later ones only set the pending
                // direction.
                if (!isScrolling && repeatCount == 0 && pendingScrollDirection == 0)
                {
                    scrollDown(300);
                }
                else
                {
                    // 正在滚动或处于连续按键状态时，记录下这一次按键的方向
                    pendingScrollDirection = 1;
                }
            }
            repeatCount = event.getRepeatCount();
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
        {
            // True for every valid index; the real start-of-list check happens inside scrollUp.
            if (currentIndex >= 0)
            {
                if (!isScrolling && repeatCount == 0 && pendingScrollDirection == 0)
                {
                    scrollUp(300);
                }
                else
                {
                    pendingScrollDirection = -1;
                }
            }
            repeatCount = event.getRepeatCount();
        }
        else
        {
            // Keys other than up and down go to SlidingLayout.
            ret = super.onKeyDown(keyCode, event);
        }
        
        return ret;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        LogUtil.logDebug(TAG, "onKeyUp");
        
        boolean ret = false;
        
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP)
        {
            // Cleared only after a held key. After a single press, a direction recorded during a
            // running scroll survives the release.
            if (repeatCount > 0)
            {
                repeatCount = 0;
                pendingScrollDirection = 0;
            }
            
            ret = true;
        }
        else
        {
            ret = super.onKeyUp(keyCode, event);
        }
        
        return ret;
    }
    
    public void setLoop(boolean value)
    {
        loop = value;
    }
    
    public void setOnScrollEndListener(ActionListener l)
    {
        scrollEndListener = l;
    }
    
    public void setOnSelectionChangeListener(IndexListener selectionChangeListener)
    {
        this.selectionChangeListener = selectionChangeListener;
    }
    
    /**
     * Moves the list without notifying the listener or the preview. For example, with a header
     * height of 60 and itemHeight 50, row 0 sits 60 px from the top and any other row sits 10 px
     * from the top.
     */
    public void setSelection(int position)
    {
        LogUtil.logDebug(TAG, "setSelection =" + position);
        currentIndex = position;
        int offset = getHeaderHeight();
        if (currentIndex == 0)
        {
            listView.setSelectionFromTop(position, offset);
        }
        else
        {
            listView.setSelectionFromTop(position, offset - itemHeight);
        }
    }
}
