package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public final class MenuClickListener implements View.OnClickListener {
    public final ToolbarWrapper wrapper;
    public final MenuBuilder menuItem;

    public MenuClickListener(ToolbarWrapper wrapper) {
        this.wrapper = wrapper;
        Context context = wrapper.toolbar.getContext();
        CharSequence title = wrapper.title;
        MenuBuilder menuBuilder = new MenuBuilder();
        menuBuilder.numericModifiers = KeyEvent.META_CTRL_ON;
        menuBuilder.alphabeticModifiers = KeyEvent.META_CTRL_ON;
        menuBuilder.iconTintList = null;
        menuBuilder.iconTintMode = null;
        menuBuilder.hasIconTint = false;
        menuBuilder.hasIconTintMode = false;
        menuBuilder.flags = 16;
        menuBuilder.context = context;
        menuBuilder.title = title;
        this.menuItem = menuBuilder;
    }

    @Override
    public final void onClick(View view) {
        ToolbarWrapper toolbarWrapper = this.wrapper;
        Window.Callback callback = toolbarWrapper.windowCallback;
        if (callback == null || !toolbarWrapper.menuPrepared) {
            return;
        }
        callback.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, this.menuItem);
    }
}
