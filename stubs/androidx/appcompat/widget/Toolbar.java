// Stand-in for appcompat's Toolbar (served only as an AAR): the platform toolbar, plus the menu
// host told of item clicks and the item click listener that TypedHolder reads.
package androidx.appcompat.widget;

import android.content.Context;

import unnamed.ToolbarItemClickListener;

public class Toolbar extends android.widget.Toolbar {
    public final MenuHost menuHost = new MenuHost();
    public ToolbarItemClickListener itemClickListener;

    public Toolbar(Context context) {
        super(context);
    }

    public static class MenuHost {
        public int itemClicks;

        public void notifyItemClicked() {
            itemClicks++;
        }
    }
}
