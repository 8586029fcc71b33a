/*
 * Makes a toolbar click act as the selection of one ActionMenuItem, built from the toolbar's
 * context and title and delivered through the window callback.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public final class MenuClickListener implements View.OnClickListener {
    public final ToolbarWrapper wrapper;
    public final ActionMenuItem menuItem;

    public MenuClickListener(ToolbarWrapper wrapper) {
        this.wrapper = wrapper;
        Context context = wrapper.toolbar.getContext();
        CharSequence title = wrapper.title;
        ActionMenuItem item = new ActionMenuItem();
        // Both shortcut modifiers are set to Ctrl.
        item.numericModifiers = KeyEvent.META_CTRL_ON;
        item.alphabeticModifiers = KeyEvent.META_CTRL_ON;
        item.iconTintList = null;
        item.iconTintMode = null;
        item.hasIconTint = false;
        item.hasIconTintMode = false;
        item.flags = 16;
        item.context = context;
        item.title = title;
        this.menuItem = item;
    }

    @Override
    public final void onClick(View view) {
        ToolbarWrapper toolbarWrapper = this.wrapper;
        Window.Callback callback = toolbarWrapper.windowCallback;
        // Clicks are ignored until a window callback exists and the menu has been prepared.
        if (callback == null || !toolbarWrapper.menuPrepared) {
            return;
        }
        // The same item instance is passed on every click, as an options-panel selection.
        callback.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, this.menuItem);
    }
}
