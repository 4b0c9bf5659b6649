/*
 * Abstract source of the menu's item views, each built from an item and a passed view, and of the
 * shown category.
 */
package com.qualavex.livetv.testplayer.menu;

import android.view.View;

public abstract class MenuAdapter {
    public abstract View createItemView(MenuItemBase menuItemBase, View view);

    public abstract MenuCategory getCategory();
}
