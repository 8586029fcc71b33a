/*
 * Both fields are public and set by callers; neither is checked for null.
 */
package unnamed;

/**
 * Shows one menu and tells callback about closes and back presses.
 */
public class MenuPresenterBase {
    public MenuPresenterListener callback;
    public MenuModel menu;
}
