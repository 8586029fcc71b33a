/*
 * postDelayed takes the item model whose submenu should open; removeCallbacks takes the platform
 * MenuItem being left.
 */
package unnamed;

import android.view.MenuItem;

/**
 * Hovering an item schedules its submenu to open; leaving it cancels that.
 */
public interface MenuItemHoverCallback {
    void removeCallbacks(MenuModel menu, MenuItem item);

    void postDelayed(MenuModel menu, MenuItemModel item);
}
