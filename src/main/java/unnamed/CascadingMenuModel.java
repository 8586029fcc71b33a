/*
 * Holds the stack of shown menus and the handler used for delayed opens; the list starts empty.
 */
package unnamed;

import android.os.Handler;

import java.util.ArrayList;

/**
 * A popup showing menus side by side: shownMenus holds a CascadingMenuEntry per shown menu, the
 * last one on top, and handler runs the delayed submenu opens.
 */
public class CascadingMenuModel {
    public final Handler handler;
    /**
     * A raw list of CascadingMenuEntry objects, oldest first, with the top menu last.
     */
    public final ArrayList shownMenus = new ArrayList();

    public CascadingMenuModel(Handler handler) {
        this.handler = handler;
    }
}
