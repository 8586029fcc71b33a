package unnamed;

import android.content.Context;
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
        menuBuilder.numericModifiers = 4096;
        menuBuilder.alphabeticModifiers = 4096;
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
        callback.onMenuItemSelected(0, this.menuItem);
    }
}
