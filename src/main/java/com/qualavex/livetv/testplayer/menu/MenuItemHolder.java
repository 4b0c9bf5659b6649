/*
 * View holder for a menu row, keeping its title text and toggle button, both null until set.
 */
package com.qualavex.livetv.testplayer.menu;

import android.widget.TextView;
import android.widget.ToggleButton;

class MenuItemHolder {
    final MenuView menuView;
    TextView titleText = null;
    ToggleButton toggleButton = null;

    MenuItemHolder(MenuView menuView) {
        this.menuView = menuView;
    }
}
