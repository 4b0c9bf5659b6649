/*
 * Receives previews loaded from disk, keyed by channel id.
 */
package com.qualavex.livetv.testplayer.data;

import java.util.HashMap;

public interface LoadResultListener {
    void onPreviewsLoaded(HashMap<Integer, BitmapHolder> loadedPreviews);
}
