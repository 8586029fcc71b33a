/*
 * Keeps the ToolbarWrapper given at construction, the action bar whose window callback receives
 * the clicks.
 */
package unnamed;

/**
 * Hands the toolbar's item clicks to the window callback of the action bar it belongs to.
 */
public class ToolbarItemClickHandler implements ToolbarItemClickListener {
    public final ToolbarWrapper actionBar;

    public ToolbarItemClickHandler(ToolbarWrapper actionBar) {
        this.actionBar = actionBar;
    }
}
