/*
 * Callback told which menu item was selected.
 */
package com.qualavex.livetv.testplayer.menu;

public interface ItemSelectListener {
    void onItemSelected(MenuItemBase menuItemBase);
}
