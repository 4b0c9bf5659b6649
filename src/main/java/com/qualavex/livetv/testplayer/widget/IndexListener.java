/*
 * Callback that receives a selected index as an int.
 */
package com.qualavex.livetv.testplayer.widget;

public interface IndexListener {
	void onIndexSelected(final int index);
}
