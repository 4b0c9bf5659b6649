/*
 * Callback pair for something becoming visible or becoming hidden.
 */
package com.qualavex.livetv.testplayer.linerview;

public interface VisibilityListener {
	void onVisible();
	void onHidden();
}
