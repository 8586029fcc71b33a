package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

public abstract class WindowInsetsHelper {
    public static void setInsets(WindowInsets.Builder insetsBuilder, int typeMask, Insets insets) {
        insetsBuilder.setInsets(typeMask, insets);
    }

    public static void setSystemBarsLight(WindowInsetsController controller, int appearance) {
        // Only the bit in mask 16 changes; appearance gives its new value.
        controller.setSystemBarsAppearance(appearance, 16);
    }

    public static void setSystemBarsDark(WindowInsetsController controller, int appearance) {
        // Same as above, but the mask is 8.
        controller.setSystemBarsAppearance(appearance, 8);
    }

    public static void clearSystemBarsLight(WindowInsetsController controller, int appearanceMask) {
        // Passing 0 clears every bit named in appearanceMask.
        controller.setSystemBarsAppearance(0, appearanceMask);
    }
}
