/*
 * A single no-argument callback, onAction, for a listener to implement.
 */
package com.qualavex.livetv.testplayer.widget;

public interface ActionListener {
	void onAction();

}
