/*
 * Holds the appcompat Toolbar given at construction, which the menu view's item clicks are passed
 * to.
 */
package unnamed;

import androidx.appcompat.widget.Toolbar;

/**
 * Passes item clicks of the toolbar's menu view on to the toolbar.
 */
public class ToolbarMenuClickAdapter implements MenuItemClickListener {
    public final Toolbar toolbar;

    public ToolbarMenuClickAdapter(Toolbar toolbar) {
        this.toolbar = toolbar;
    }
}
