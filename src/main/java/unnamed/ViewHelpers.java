/*
 * Wraps one View call; setAccessibilityPaneTitle exists only from API level 28 onward.
 */
package unnamed;

import android.view.View;

public final class ViewHelpers {
    /**
     * Accessibility services announce the pane by this title.
     */
    public static void setPaneTitle(View view, CharSequence title) {
        view.setAccessibilityPaneTitle(title);
    }
}
