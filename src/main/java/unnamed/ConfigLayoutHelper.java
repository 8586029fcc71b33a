/*
 * Returns the layout direction stored in a Configuration through a static call.
 */
package unnamed;

import android.content.res.Configuration;

public abstract class ConfigLayoutHelper {
    public static int getLayoutDirection(Configuration configuration) {
        return configuration.getLayoutDirection();
    }
}
