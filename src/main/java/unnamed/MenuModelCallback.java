/*
 * Menu callbacks: onPrepare gets the menu, and onMenuItemSelected gets the menu and the chosen
 * item and returns a boolean.
 */
package unnamed;

import android.view.MenuItem;

public interface MenuModelCallback {
    void onPrepare(MenuModel menu);

    boolean onMenuItemSelected(MenuModel menu, MenuItem item);
}
