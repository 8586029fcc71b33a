/*
 * A menu opened from a parent's item; the constructor links the item back to it, and getRootMenu
 * recurses up the parents to the top menu.
 */
package unnamed;

/**
 * The menu opened from an item of another menu; its root is the parent's root.
 */
public class SubMenuModel extends MenuModel {
    public final MenuModel parentMenu;
    public final MenuItemModel menuItem;

    public SubMenuModel(MenuModel parentMenu, MenuItemModel menuItem) {
        this.parentMenu = parentMenu;
        this.menuItem = menuItem;
        // Registering on the item is what lets MenuModel.performItemAction find and open this
        // menu.
        menuItem.subMenu = this;
    }

    @Override
    public MenuModel getRootMenu() {
        return parentMenu.getRootMenu();
    }
}
