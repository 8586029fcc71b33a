/*
 * SubMenuModel's constructor sets subMenu, which links the item to the menu it opens.
 */
package unnamed;

/**
 * An item of a menu; subMenu is null unless the item opens one.
 */
public class MenuItemModel {
    public SubMenuModel subMenu;
}
