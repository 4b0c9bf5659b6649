/*
 * Caches the number and name views of one channel row, and is stored as that row's tag.
 */
package com.qualavex.livetv.testplayer;

import android.widget.TextView;

class ChannelItemHolder {
    TextView numberView;
    TextView nameView;
}
