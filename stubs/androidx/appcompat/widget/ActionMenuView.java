// Stand-in for appcompat's ActionMenuView (served only as an AAR): a row of menu item views with
// the menu callback and the item click listener that TypedHolder reads.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

import unnamed.MenuItemClickListener;
import unnamed.MenuModelCallback;

public class ActionMenuView extends LinearLayout {
    public MenuModelCallback menuCallback;
    public MenuItemClickListener itemClickListener;

    public ActionMenuView(Context context) {
        super(context);
    }
}
