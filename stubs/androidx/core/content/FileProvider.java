// Stand-in for androidx.core's FileProvider (an AAR only): maps a file under one of the paths that
// the provider's android.support.FILE_PROVIDER_PATHS meta-data xml names to
// content://authority/name/relative-path. Serving the content is not here.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class FileProvider extends ContentProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        }
        String path;
        String bestName = null;
        String bestRoot = null;
        try {
            path = file.getCanonicalPath();
            XmlResourceParser xml = info.loadXmlMetaData(pm, "android.support.FILE_PROVIDER_PATHS");
            if (xml == null) {
                throw new IllegalArgumentException("Missing android.support.FILE_PROVIDER_PATHS meta-data");
            }
            for (int type = xml.next(); type != XmlResourceParser.END_DOCUMENT; type = xml.next()) {
                if (type != XmlResourceParser.START_TAG) continue;
                File base;
                switch (xml.getName()) {
                    case "root-path": base = new File("/"); break;
                    case "files-path": base = context.getFilesDir(); break;
                    case "cache-path": base = context.getCacheDir(); break;
                    case "external-path": base = Environment.getExternalStorageDirectory(); break;
                    // androidx's FileProvider also maps external-files-path, external-cache-path
                    // and external-media-path; this stub skips them.
                    default: continue;
                }
                String sub = xml.getAttributeValue(null, "path");
                String root = new File(base, sub != null ? sub : "").getCanonicalPath();
                // The longest root that holds the file wins.
                boolean inside = path.equals(root) || path.startsWith(root.endsWith("/") ? root : root + "/");
                if (inside && (bestRoot == null || root.length() > bestRoot.length())) {
                    bestRoot = root;
                    bestName = xml.getAttributeValue(null, "name");
                }
            }
        } catch (java.io.IOException | org.xmlpull.v1.XmlPullParserException e) {
            throw new IllegalArgumentException("Failed to resolve paths for " + file, e);
        }
        if (bestRoot == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        String rel = path.substring(Math.min(path.length(), bestRoot.endsWith("/") ? bestRoot.length() : bestRoot.length() + 1));
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(bestName) + '/' + Uri.encode(rel, "/")).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Null here; androidx's returns a cursor of display name and size.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Null here; androidx's infers the MIME type from the extension.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Null here; androidx's throws UnsupportedOperationException.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing here; androidx's deletes the file, returning 1 on success.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // 0 here; androidx's throws UnsupportedOperationException.
        return 0;
    }
}
