/*
 * Reads an installed package's application meta-data and copies three fixed keys into an ordered
 * map.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The plug-in meta-data of an installed package.
 */
public final class PluginUtils {

    private PluginUtils() {
    }

    // A package without meta-data gives the three keys with null values.
    public static Map<String, Object> queryPluginMeta(Context context, String pkg) throws PackageManager.NameNotFoundException {
        // A package that is not installed makes getApplicationInfo throw NameNotFoundException,
        // which goes to the caller.
        Bundle meta = context.getPackageManager().getApplicationInfo(pkg, PackageManager.GET_META_DATA).metaData;
        Map<String, Object> map = new LinkedHashMap<>();
        // The map always gets all three keys in this order; a key missing from the bundle, or a
        // null bundle, maps to null.
        for (String key : new String[]{"pluginVersion", "component", "componentVersion"}) {
            map.put(key, meta != null ? meta.get(key) : null);
        }
        return map;
    }
}
