/*
 * Exposes the app's ActionBar styleable attribute array as one shared constant.
 */
package unnamed;

import com.talrevan.ds_player.R;

public final class ToolbarAttrs {
    public static final int[] ACTION_BAR = R.styleable.ActionBar;
}
