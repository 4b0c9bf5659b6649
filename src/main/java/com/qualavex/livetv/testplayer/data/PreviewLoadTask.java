/*
 * Reads preview pictures from disk off the UI thread and hands them to a listener. For each
 * channel in the manager's name map, under that map's lock, it decodes picDir plus the channel's
 * pinyin and .jpg, then scales the picture to the preview size. Each result is keyed by channel id
 * with timestamp 0, and onPostExecute passes the map to the listener.
 */
package com.qualavex.livetv.testplayer.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.qualavex.livetv.testplayer.AppConfig;
import com.qualavex.livetv.testplayer.model.Channel;

import java.io.File;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

public class PreviewLoadTask extends AsyncTask  {
    private final LoadResultListener callback;
    private ChannelManager manager;

    public PreviewLoadTask(ChannelManager manager, LoadResultListener callback) {
        this.callback = callback;
        this.manager = manager;
    }

    protected HashMap<Integer, BitmapHolder> loadPreviews(Integer... channelNum) {

        HashMap<Integer, BitmapHolder> loadedPreviews = new HashMap<Integer, BitmapHolder>();
        Bitmap bitMapRaw;


        // read previews

        synchronized (manager.getChannelMap()) {
            Set<Entry<String, Channel>> entrys = manager.getChannelMap().entrySet();
            for (Entry<String, Channel> entry : entrys) {
                String pic = AppConfig.picDir + entry.getValue().pinyin + ".jpg";
                File file = new File(pic);
                // A missing file skips the channel, but a file that fails to decode ends the scan
                // and returns what was read so far.
                if (!file.exists()) {
                    continue;
                }

                bitMapRaw = BitmapFactory.decodeFile(pic);
                if (bitMapRaw == null) {
                    break;
                }

                Bitmap bitMap = Bitmap.createScaledBitmap(bitMapRaw, AppConfig.getPreviewWidth(), AppConfig.getPreviewHeight(), true);
                // A picture already of the preview size comes back as the same bitmap.
                if (bitMap != bitMapRaw) {
                    bitMapRaw.recycle();
                }
                // Timestamp 0 lets applyPreviews store these only where no newer preview is
                // cached.
                BitmapHolder bitMapHolder = new BitmapHolder(bitMap, 0L);

                loadedPreviews.put(entry.getValue().id, bitMapHolder);
            }
            return loadedPreviews;
        }
    }

    protected void deliverPreviews(HashMap<Integer, BitmapHolder> result) {
        if (callback != null) {
            callback.onPreviewsLoaded(result);
        }
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The cast holds because loadPreviews in ChannelManager hands execute an Integer[], which
        // arrives here as params itself.
        return loadPreviews((Integer[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverPreviews((HashMap<Integer, BitmapHolder>) result);
    }
}
