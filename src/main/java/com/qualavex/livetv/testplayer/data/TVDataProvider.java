/*
 * Exposes the player's cached screenshot to content resolver clients as PNG bytes. A query on
 * either matched path compresses TVPlayerActivity's cached bitmap into a single-row cursor, and
 * any delete clears that cache. insert, update and getType do nothing.
 */
package com.qualavex.livetv.testplayer.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.qualavex.livetv.testplayer.TVPlayerActivity;
import com.qualavex.livetv.testplayer.util.LogUtil;

import java.io.ByteArrayOutputStream;

public class TVDataProvider extends ContentProvider {

    /**
     * Unmatched URIs give UriMatcher.NO_MATCH, which is -1, and no case in query handles that
     * value.
     */
    private final static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int MATCHER_SCREENSHOT = 0x0000;
    
    static {
        uriMatcher.addURI("com.qualavex.livetv.testplayer.dataprovider", "screenshot", MATCHER_SCREENSHOT);
        // both paths share the screenshot match code
        uriMatcher.addURI("com.qualavex.livetv.testplayer.dataprovider", "cleanscreenshot", MATCHER_SCREENSHOT);
    }
    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        LogUtil.logDebug("TVDataProvider", "delete: " + uri + ", code = " + uriMatcher.match(uri));
        // Clears the cache for any URI, not only the clean-screenshot path, and always reports 0
        // rows deleted.
        TVPlayerActivity.clearCachedBitmap();
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {
        // No setup is done here; query and delete read only static state in TVPlayerActivity.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {

        LogUtil.logDebug("TVDataProvider", "query: " + uri + ", code = " + uriMatcher.match(uri));

        MatrixCursor c = null;
        try {
            // The projection supplies the column names. The single value added below needs exactly
            // one column, because MatrixCursor.addRow throws IllegalArgumentException on a length
            // mismatch, and the outer catch turns that into a null return.
            MatrixCursor cursor = new MatrixCursor(projection);
            switch (uriMatcher.match(uri)) {
            case MATCHER_SCREENSHOT:
                LogUtil.logDebug("TVDataProvider", "MATCHER_SCREENSHOT");
                if (TVPlayerActivity.getCachedBitmap() != null) {
                    byte[] buff = null;
                    try {
                        Bitmap bitmap = TVPlayerActivity.getCachedBitmap();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // PNG is lossless and ignores the quality argument, so 100 has no effect
                        // on the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        buff = baos.toByteArray();
                    } catch (Exception e) {
                    }
                    // If compression failed, buff stays null and the row still holds a null value.
                    cursor.addRow(new Object[] { buff });
                    break;
                }
                // no screenshot cached: no cursor
                return null;
            }
            // An unmatched URI skips the switch and returns this empty cursor with no rows.
            c = cursor;
        } catch (Exception e) {
        }

        return c;
    }

    /*
     * (non-Javadoc)
     * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, java.lang.String, java.lang.String[])
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
