package unnamed;

/**
 * Shows a toolbar's menu items as action buttons.
 */
public class ToolbarMenuPresenter {
}
