/*
 * Starts the player and works on its ChannelManager (activity.dataStore), checking three stores
 * that live in the app's files and app dirs. Favourites are written to a file and read back into
 * the preview grid's favourites category. A ChannelHistory is saved by one instance and read by a
 * fresh one. The preview cache takes bitmaps of a fixed size, writes them to disk through
 * PreviewStoreTask and reads them back as a map through PreviewLoadTask, with AppHost.idleUntil
 * waiting for each background task.
 */
package com.qualavex.livetv.testplayer.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.qualavex.livetv.testplayer.AppConfig;
import com.qualavex.livetv.testplayer.AppHost;
import com.qualavex.livetv.testplayer.TVPlayerActivity;
import com.qualavex.livetv.testplayer.model.Channel;
import com.qualavex.livetv.testplayer.util.FileUtil;
import com.qualavex.livetv.testplayer.util.UtilException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Favourites, history and previews of the running player's channel manager. */
@RunWith(RobolectricTestRunner.class)
public class ChannelDataTest {
    /**
     * The app's files dir under Robolectric's default data path; the favourites and history files
     * are looked up here by name.
     */
    private static final String FILES = "/data/data/com.qualavex.livetv.testplayer/files/";

    private TVPlayerActivity activity;
    private ChannelManager manager;

    @Before
    public void setUp() throws Exception {
        activity = AppHost.startPlayer("上海市浦东新区");
        manager = activity.dataStore;
    }

    /**
     * Looks up by display name; a name the manager doesn't know gives null.
     */
    private Channel channel(String name) {
        return manager.getChannelMap().get(name);
    }

    @Test
    public void favouritesAreAddedRemovedAndReadBackFromTheirFile() {
        Channel hunan = channel("湖南卫视");
        Channel cctv5 = channel("CCTV-5 体育");
        manager.addFavorite(hunan);
        manager.addFavorite(cctv5);
        // Adding a channel that is already a favourite must not store it twice: after the removal
        // below, exactly one entry is read back.
        manager.addFavorite(hunan);

        assertEquals("zwz", FileUtil.readLastBytes(FILES + "favorchannellist", 3));
        assertTrue(manager.isFavorite(hunan));
        manager.removeFavorite(cctv5);
        assertFalse(manager.isFavorite(cctv5));

        // Reloading puts copies into the grid's favourites category: the copy's category is the
        // favourites one while the managed channel keeps its own, and the copy keeps all its
        // streams.
        manager.loadFavorites();
        List<Channel> favourites = TVPlayerActivity.channelPreviewView.channelsByCategory.get("我的收藏");
        assertEquals(1, favourites.size());
        assertEquals("湖南卫视", favourites.get(0).name);
        assertEquals("我的收藏", favourites.get(0).category);
        assertEquals(hunan.streamings.size(), favourites.get(0).streamings.size());
        assertEquals("综合频道", hunan.category);
    }

    @Test
    public void historyKeepsSixUniqueNewestFirstAndReadsBack() {
        ChannelHistory history = new ChannelHistory(manager);
        List<Channel> all = manager.getChannels();
        // Seven distinct channels, 0 to 6, then channel 3 again; newest first with a cap of six
        // this gives 3, 6, 5, 4, 2, 1, so channel 0 falls off and the repeat moves 3 to the front
        // instead of appearing twice.
        for (int i = 0; i < 7; i++) {
            history.addChannel(com.qualavex.livetv.testplayer.util.ChannelHelper.cloneChannel(all.get(i)));
        }
        history.addChannel(com.qualavex.livetv.testplayer.util.ChannelHelper.cloneChannel(all.get(3)));
        // The first instance saves on start(), and a fresh instance reads the file back on stop(),
        // so the read-back goes through the file and not shared memory.
        history.start();

        ChannelHistory restarted = new ChannelHistory(manager);
        restarted.stop();
        ArrayList<Channel> read = restarted.getChannels();
        assertEquals(6, read.size());
        assertEquals(all.get(3).name, read.get(0).name);
        assertEquals(all.get(6).name, read.get(1).name);
        assertEquals(all.get(1).name, read.get(5).name);
        // Reading decodes into a temporary file, which must be gone afterwards.
        assertFalse(new File(FILES + "his_tv.tmp").exists());
    }

    @Test
    public void previewCacheKeepsStoresAndLoadsPreviews() throws Exception {
        ChannelPreviewCache cache = manager.getSource();
        Channel cctv1 = channel("CCTV-1 综合");
        List<Channel> updated = new ArrayList<>();
        cache.setListener((ch, holder) -> updated.add(ch));
        // Previews must match AppConfig's preview width and height; the 10 x 10 bitmap below is
        // refused with UtilException.
        Bitmap preview = Bitmap.createBitmap(AppConfig.getPreviewWidth(), AppConfig.getPreviewHeight(),
                Bitmap.Config.ARGB_8888);
        // Storing with an explicit timestamp fires the listener once and keeps 1234 as the image's
        // timestamp.
        cache.putPreviewAt(cctv1, preview, 1234L);
        assertTrue(cache.hasPreview(cctv1));
        assertEquals(1234L, cache.getPreviewImage(cctv1).getTimestamp());
        assertEquals(1, updated.size());
        try {
            cache.putPreview(cctv1, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
            fail("a preview of another size is refused");
        } catch (UtilException expected) {
        }

        boolean[] stored = {false};
        // The store task writes each cached preview to the screen_capture app dir as "I" + channel
        // id + "T" + timestamp + ".jpg", here I<id>T1234.jpg.
        new PreviewStoreTask(RuntimeEnvironment.getApplication(), () -> stored[0] = true).execute(cache);
        AppHost.idleUntil(() -> stored[0]);
        assertTrue(new File(RuntimeEnvironment.getApplication().getDir("screen_capture", 0),
                "I" + cctv1.id + "T1234.jpg").length() > 0);

        List<Object> loaded = new ArrayList<>();
        // The load task hands back one map keyed by channel id; a channel that has a picture gets
        // a holder at preview width, one without gets no key.
        new PreviewLoadTask(manager, loaded::add).execute(new Integer[] {0});
        AppHost.idleUntil(() -> !loaded.isEmpty());
        java.util.Map<?, ?> previews = (java.util.Map<?, ?>) loaded.get(0);
        BitmapHolder fromPicture = (BitmapHolder) previews.get(channel("湖南卫视").id);
        assertNotNull(fromPicture);
        assertEquals(AppConfig.getPreviewWidth(), fromPicture.getBitmap().getWidth());
        assertFalse(previews.containsKey(channel("东方卫视").id));
        assertSame(cctv1, cache.getChannelList().get(0));
    }
}
