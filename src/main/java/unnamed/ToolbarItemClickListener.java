package unnamed;

/**
 * Listens for clicks on the toolbar's menu items.
 */
public interface ToolbarItemClickListener {
}
