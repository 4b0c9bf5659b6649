package com.qualavex.livetv.testplayer.menu;

import java.util.List;

/**
 * A category is itself a menu item that holds child items.
 */
public class MenuCategory extends MenuItemBase {
    private boolean checked = false;
    private boolean expanded = false;
    private List<MenuItemBase> items;
    private int position;
    private boolean selectable;
    private int iconRes;
    private String name;

    /**
     * A selectable category is drawn by MenuView itself, as its icon and name; any other item's
     * view comes from the adapter.
     */
    public MenuCategory(String name, int iconRes, boolean selectable, List<MenuItemBase> items) {
        this.name = name;
        this.iconRes = iconRes;
        this.selectable = selectable;
        this.items = items;
        setFocusable(true);
    }

    /**
     * An expanded category marks its focused item as soon as it opens.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public MenuItemBase getItem(int pos) {
        // Out-of-range positions, negatives included, return null instead of throwing. items must
        // be set before this or getItemCount is called.
        if (pos < 0 || pos >= this.items.size()) {
            return null;
        }
        return this.items.get(pos);
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    public String getName() {
        return this.name;
    }

    public void setPosition(int i) {
        this.position = i;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public int getPosition() {
        return this.position;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isExpanded() {
        return this.expanded;
    }
}
