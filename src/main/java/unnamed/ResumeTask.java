/*
 * On resume, sends "resumed" with the current storage-permission state on the py_plugin channel,
 * so a grant made in settings reaches the Dart side.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

/**
 * Tells the Dart side the activity resumed, with the storage permission state: access granted in
 * the settings page shows up here.
 */
public final class ResumeTask implements Runnable {

    @Override
    public void run() {
        DartMessenger messenger = ImportState.messenger;
        // With no messenger stored, nothing is sent.
        if (messenger != null) {
            new MethodChannel(messenger, "com.talrevan/py_plugin")
                    .invokeMethod("resumed", ImportState.hasStoragePermission(ImportState.appContext));
        }
    }
}
