/*
 * Gets a menu's close, with whether every menu is closing, and its back presses.
 */
package unnamed;

public interface MenuPresenterListener {
    void onSelectionChanged(MenuModel menu, boolean allMenusAreClosing);

    boolean onBackPressed(MenuModel menu);
}
