package com.qualavex.livetv.testplayer.menu;

public class MenuItemBase {
    private boolean isfocusable;

    /**
     * Returns the item's own focusable flag, false unless set.
     */
    public boolean isFocusable() {
        return this.isfocusable;
    }

    /**
     * A focusable item other than the first gets a separator line.
     */
    public void setFocusable(boolean focusable) {
        this.isfocusable = focusable;
    }
}
