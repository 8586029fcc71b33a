/*
 * Tracks whether a menu is open; SubMenuModel overrides getRootMenu to walk up to the top menu.
 */
package unnamed;

/**
 * A menu that can be open or closed. A plain menu is its own root.
 */
public class MenuModel {
    public boolean open;

    public MenuModel getRootMenu() {
        return this;
    }

    /**
     * The flag is ignored here; closing just clears open.
     */
    public void close(boolean allMenusAreClosing) {
        open = false;
    }

    /**
     * Opens the item's submenu; false when the item has none.
     */
    public boolean performItemAction(MenuItemModel item) {
        if (item.subMenu == null) {
            return false;
        }
        // Opening only sets the submenu's flag; nothing else changes.
        item.subMenu.open = true;
        return true;
    }
}
