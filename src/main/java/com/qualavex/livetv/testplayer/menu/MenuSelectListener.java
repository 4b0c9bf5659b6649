/*
 * Callback told when a menu is selected; it receives the MenuView itself.
 */
package com.qualavex.livetv.testplayer.menu;

public interface MenuSelectListener {
    void onMenuSelected(MenuView menuView);
}
