// Stand-in for appcompat's ActionMenuView (served only as an AAR): a row of menu item views with
// the fields D (menu callback) and I (item click listener) that TypedHolder reads.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

import unnamed.MenuItemClickListener;
import unnamed.MenuModelCallback;

public class ActionMenuView extends LinearLayout {
    public MenuModelCallback D;
    public MenuItemClickListener I;

    public ActionMenuView(Context context) {
        super(context);
    }
}
