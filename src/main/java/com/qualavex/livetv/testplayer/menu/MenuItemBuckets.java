/*
 * State for one menu level: its category, the selected index, the items now on screen and a list
 * of recycled items.
 */
package com.qualavex.livetv.testplayer.menu;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class MenuItemBuckets {
    MenuCategory category;
    final MenuView menuView;
    List<MenuItem> visibleItems = new ArrayList<>();
    List<MenuItem> recycledItems = new LinkedList<>();
    int selectedIndex;

    MenuItemBuckets(MenuView menuView) {
        this.menuView = menuView;
    }
}
