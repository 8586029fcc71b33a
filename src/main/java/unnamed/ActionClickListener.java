/*
 * Handles every button of the import gate with one listener class picked by kind, and shares the
 * gate's downloading flag and launch count with the work it starts.
 */
package unnamed;

import android.view.View;

import com.talrevan.ds_player.ImportGateActivity;

import java.io.Serializable;

/**
 * Clicks of the import gate. kind 0 (scrim) and 1 (cancel) close it. kind 2 installs: a
 * subscription is downloaded on a thread and saved by ImportGateTask on the UI thread; a file
 * read earlier is written by ImportRunnable on a thread.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final ImportGateActivity activity;
    public final int kind;

    public ActionClickListener(ImportGateActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        final ImportGateActivity gate = this.activity;
        if (kind != 2) {
            gate.finish();
            return;
        }
        // One install at a time; ImportGateTask clears the flag when a download fails.
        if (gate.downloading) return;
        gate.downloading = true;
        // The button is disabled before any thread starts, so a second tap has nothing to press.
        gate.setInstallEnabled(false);
        // Read now, so the value travels with the work even if launchCount changes before the
        // thread finishes.
        final int token = gate.launchCount;
        final DownloadTarget target = gate.pendingImport;
        if (target != null) {
            new Thread(() -> {
                Serializable payload;
                try {
                    // Any Throwable becomes an ErrorResult, so the UI-thread task always runs and
                    // gets either the download's value or the failure.
                    payload = ImportGateActivity.downloadBytes(target.sourceUrl);
                } catch (Throwable e) {
                    payload = new ErrorResult(e);
                }
                gate.runOnUiThread(new ImportGateTask(token, gate, payload, target));
            }).start();
        } else {
            // The cached text, selection and bytes are taken as they are at click time.
            new Thread(new ImportRunnable(token, gate, gate.cachedText, gate.currentSelection(),
                    gate.cachedBytes, 1)).start();
        }
    }
}
