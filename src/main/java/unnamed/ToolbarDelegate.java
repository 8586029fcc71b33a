package unnamed;

/**
 * An action bar drawn by a toolbar (ToolbarWrapper).
 */
public interface ToolbarDelegate {
}
