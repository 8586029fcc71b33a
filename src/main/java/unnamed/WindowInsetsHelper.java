package unnamed;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

public abstract class WindowInsetsHelper {
    public static void setInsets(WindowInsets.Builder insetsBuilder, int typeMask, Insets insets) {
        insetsBuilder.setInsets(typeMask, insets);
    }

    public static void setLightNavigationBars(WindowInsetsController controller, int appearance) {
        // Only the light navigation bars bit changes; appearance gives its new value.
        controller.setSystemBarsAppearance(appearance, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static void setLightStatusBars(WindowInsetsController controller, int appearance) {
        // Same as above, for the light status bars bit.
        controller.setSystemBarsAppearance(appearance, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void clearSystemBarsLight(WindowInsetsController controller, int appearanceMask) {
        // Passing 0 clears every bit named in appearanceMask.
        controller.setSystemBarsAppearance(0, appearanceMask);
    }
}
