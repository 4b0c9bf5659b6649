/*
 * Drives the channel grid under Robolectric through AppHost. Each test starts TVPlayerActivity at
 * a location, reaches the grid through the static TVPlayerActivity.channelPreviewView, presses
 * remote keys, and advances the main looper by fixed times or until a condition holds. Assertions
 * read the grid's own fields (currentCategory, categoryNames, channelsByCategory, gridAdapters,
 * canSwitchCategory) as well as views, so renaming those fields breaks these tests. Tab views are
 * looked up by the id baseViewId plus the category's index in categoryNames, which assumes that
 * list's order matches the id scheme.
 */
package com.qualavex.livetv.testplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavex.livetv.testplayer.model.Channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** The grid's widgets: category tabs, the selected card's marquee name and the favourite heart. */
@RunWith(RobolectricTestRunner.class)
public class ChannelGridTest {

    /**
     * Focusing a tab switches the grid's category asynchronously, so the helper waits on
     * currentCategory before it returns the grid. Callers that then press DPAD_RIGHT land on that
     * category's cards.
     */
    private static TVChannelPreviewView openCategory(TVPlayerActivity activity, String category) throws Exception {
        TVChannelPreviewView grid = TVPlayerActivity.channelPreviewView;
        grid.focusChild(grid.categoryNames.indexOf(category));
        AppHost.idleUntil(() -> category.equals(grid.currentCategory));
        return grid;
    }

    @Test
    public void focusedTabShowsItsCategoryAndBackOnATabLeaves() throws Exception {
        TVPlayerActivity activity = AppHost.startPlayer("上海市浦东新区");
        TVChannelPreviewView grid = openCategory(activity, "新闻频道");
        TextView news = activity.findViewById(TVChannelPreviewView.baseViewId + grid.categoryNames.indexOf("新闻频道"));
        TextView sport = activity.findViewById(TVChannelPreviewView.baseViewId + grid.categoryNames.indexOf("体育频道"));
        // The focused tab has its own colour and every other tab the translucent one, whose alpha
        // is 0x50. The first card of the current category is then checked by name.
        assertEquals(0xFFFDB913, news.getCurrentTextColor());
        assertEquals(0x50FFFFFF, sport.getCurrentTextColor());
        assertEquals("CCTV-13 新闻", (grid.channelsByCategory.get(grid.currentCategory).get(0)).name);

        // BACK while a tab holds focus finishes the activity.
        AppHost.press(activity, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectedCardScrollsItsNameAndMenuTogglesItsFavourite() throws Exception {
        TVPlayerActivity activity = AppHost.startPlayer("上海市浦东新区");
        TVChannelPreviewView grid = openCategory(activity, "综合频道");
        // RIGHT moves focus from the tab into the first card. After 300 ms of looper time a
        // positive scrollX shows that the marquee runs, and only on the selected card.
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Card holders are kept as the tags of the grid's child views. Child 0 is the card just
        // selected and child 1 its neighbour.
        ChannelViewHolder selected = (ChannelViewHolder) grid.channelGrid.getChildAt(0).getTag();
        ChannelViewHolder other = (ChannelViewHolder) grid.channelGrid.getChildAt(1).getTag();
        assertTrue(selected.marqueeText.getScrollX() > 0);
        assertEquals(0, other.marqueeText.getScrollX());

        // Held before MENU so that the same Channel object can be checked after both toggles.
        Channel channel = grid.channelsByCategory.get(grid.currentCategory).get(0);
        // The first MENU shows the animated heart in place of the static icon. The flag and the
        // data store's favourite list are updated at once, before the animation ends.
        AppHost.press(activity, KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, selected.favorAnim.getVisibility());
        assertEquals(View.INVISIBLE, selected.favorIcon.getVisibility());
        assertTrue(channel.favorite);
        assertEquals(channel.name, activity.dataStore.getFavoriteList().get(0).name);
        // After 1500 ms the animation has finished, hidden itself and restored the static icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, selected.favorAnim.getVisibility());
        // the outer ring (the third) swung through its steps and stands upright again
        assertEquals(0f, ((ViewGroup) selected.favorAnim).getChildAt(2).getRotation(), 0f);
        assertEquals(View.VISIBLE, selected.favorIcon.getVisibility());

        // A second MENU on the same card clears the flag and empties the stored list.
        AppHost.press(activity, KeyEvent.KEYCODE_MENU);
        assertFalse(channel.favorite);
        assertTrue(activity.dataStore.getFavoriteList().isEmpty());
    }

    @Test
    public void backToTheGridSweepsStalePreviewsWhileHoldingTheVolumeKeys() throws Exception {
        // Every media source reports a one-hour duration and a 300 ms preparation delay, so the
        // stream playCard starts can finish preparing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600 * 1000, 300));
        TVPlayerActivity activity = AppHost.startPlayer("上海市浦东新区");
        AppHost.playCard(activity, "新闻频道", 2);
        TVChannelPreviewView grid = TVPlayerActivity.channelPreviewView;

        // the server has no snapshot of the news channels, so they have no preview: the sweep
        // starts as the grid comes back
        AppHost.press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // While isTuneFast is true, dispatchKeyEvent returns true for VOLUME_UP, so the key is
        // consumed. After 200 ms the sweep has ended and the same key is no longer consumed.
        assertTrue(grid.isTuneFast());
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(grid.isTuneFast());
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    /** BACK from playback: the cards shown and the keys' category are the one its tab marks. */
    private static void assertBackShowsTheMarkedCategory(TVPlayerActivity activity, String expected) throws Exception {
        // The 800 ms idle lets the grid come back before its state is read.
        AppHost.press(activity, KeyEvent.KEYCODE_BACK);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        TVChannelPreviewView grid = TVPlayerActivity.channelPreviewView;
        assertEquals(expected, grid.currentCategory);
        // The grid must show the adapter stored for that category in gridAdapters, not another
        // category's.
        assertEquals(grid.gridAdapters.get(expected), grid.channelGrid.getAdapter());
        for (int i = 0; i < grid.categoryNames.size(); i++) {
            TextView tab = activity.findViewById(TVChannelPreviewView.baseViewId + i);
            // The category name is the failure message. Only the expected tab may have opaque
            // white, 0xFFFFFFFF; this is a different colour from the focused colour checked in the
            // first test.
            assertEquals(grid.categoryNames.get(i), grid.categoryNames.get(i).equals(expected), tab.getCurrentTextColor() == 0xFFFFFFFF);
        }
        // OK must play the card under the selector in the shown category. This ties key handling
        // to the category on screen.
        Channel underSelector = grid.channelsByCategory.get(expected).get(grid.getSelectedIndex());
        AppHost.okPlays(activity);
        assertEquals(underSelector.name, activity.currentChannel.name);
    }

    @Test
    public void backFromPlaybackShowsTheCategoryItsTabMarksWithAndWithoutAFavourite() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600 * 1000, 300));
        TVPlayerActivity activity = AppHost.startPlayer("广州市番禺区");
        AppHost.playCard(activity, "新闻频道", 2);
        // With no favourites yet, BACK from a news card shows 综合频道 and not the category the card
        // came from.
        assertBackShowsTheMarkedCategory(activity, "综合频道");

        // Back on the grid, MENU favourites the selected card, so the stored list holds one entry.
        // After the next playback, BACK must show 我的收藏 instead.
        AppHost.press(activity, KeyEvent.KEYCODE_BACK);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        AppHost.press(activity, KeyEvent.KEYCODE_MENU);
        assertEquals(1, activity.dataStore.getFavoriteList().size());
        AppHost.playCard(activity, "新闻频道", 2);
        assertBackShowsTheMarkedCategory(activity, "我的收藏");
    }

    @Test
    public void aSlideCutShortByItsTabLeavesTheShownGridCurrent() throws Exception {
        TVPlayerActivity activity = AppHost.startPlayer("上海市浦东新区");
        TVChannelPreviewView grid = openCategory(activity, "综合频道");
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // UP from the only row slides to the category before; its tab takes the focus mid-slide
        String previous = grid.categoryNames.get(grid.categoryNames.indexOf("综合频道") - 1);
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_UP);
        grid.focusChild(grid.categoryNames.indexOf(previous));
        // canSwitchCategory turning true marks the slide's end. At that point the grid must be
        // visible and hold the previous category's adapter.
        AppHost.idleUntil(() -> grid.canSwitchCategory);
        assertEquals(previous, grid.currentCategory);
        assertEquals(View.VISIBLE, grid.channelGrid.getVisibility());
        assertEquals(grid.gridAdapters.get(previous), grid.channelGrid.getAdapter());

        // DOWN from 我的收藏's empty grid slides into the category below, whose offset isn't kept yet
        openCategory(activity, "我的收藏");
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        String below = grid.categoryNames.get(grid.categoryNames.indexOf("我的收藏") + 1);
        // Both conditions are awaited together, so the assertion runs only after the slide into
        // the next category has settled.
        AppHost.idleUntil(() -> below.equals(grid.currentCategory) && grid.canSwitchCategory);
        assertEquals(below, grid.currentCategory);
    }

    @Test
    public void dpadWalksTheGridAcrossCategoriesAndToTheTabs() throws Exception {
        TVPlayerActivity activity = AppHost.startPlayer("上海市浦东新区");
        TVChannelPreviewView grid = openCategory(activity, "综合频道");
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        // The first RIGHT enters the cards at index 0 and the second moves the selection to index
        // 1.
        AppHost.idleUntil(() -> grid.getSelectedIndex() == 1);
        // one row only: DOWN goes to the next category, UP back to the previous one
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        AppHost.idleUntil(() -> "新闻频道".equals(grid.currentCategory) && grid.canSwitchCategory);
        assertEquals("新闻频道", grid.currentCategory);
        AppHost.press(activity, KeyEvent.KEYCODE_DPAD_UP);
        AppHost.idleUntil(() -> "综合频道".equals(grid.currentCategory) && grid.canSwitchCategory);
        assertEquals("综合频道", grid.currentCategory);
        // LEFT moves a column, and at the first column it reaches the tabs
        for (int i = 0; i < 2; i++) {
            // Each pass waits 500 ms and checks that focus is still off the tabs before pressing
            // LEFT. So the first LEFT keeps focus in the grid, and only the second reaches a
            // PreviewTextView tab.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertFalse(activity.getWindow().getDecorView().findFocus() instanceof com.qualavex.livetv.testplayer.widget.PreviewTextView);
            AppHost.press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        }
        assertTrue(activity.getWindow().getDecorView().findFocus() instanceof com.qualavex.livetv.testplayer.widget.PreviewTextView);
    }
}
