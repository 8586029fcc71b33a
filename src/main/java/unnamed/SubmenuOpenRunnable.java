/*
 * The delayed action of a hover: run closes the menu held in next, if any, then asks menu to
 * perform the item's action, which opens its submenu.
 */
package unnamed;

/**
 * Runs a delayed hover: the menu shown after the hovered one closes, then the item's submenu opens.
 */
public final class SubmenuOpenRunnable implements Runnable {
    public final TypedHolder popup;
    public final CascadingMenuEntry next;
    public final MenuItemModel item;
    public final MenuModel menu;
    public final int kind;

    public SubmenuOpenRunnable(TypedHolder popup, CascadingMenuEntry next, MenuItemModel item, MenuModel menu, int kind) {
        this.popup = popup;
        this.next = next;
        this.item = item;
        this.menu = menu;
        this.kind = kind;
    }

    @Override
    public void run() {
        // With next null, only the open step runs.
        if (next != null) {
            next.menu.close(false);
        }
        // For an item without a submenu, performItemAction returns false, and that result is not
        // used.
        menu.performItemAction(item);
    }
}
