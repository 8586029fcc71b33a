/*
 * Wraps one MenuModel so the cascading popup can keep it in its list.
 */
package unnamed;

public class CascadingMenuEntry {
    public final MenuModel menu;

    public CascadingMenuEntry(MenuModel menu) {
        this.menu = menu;
    }
}
