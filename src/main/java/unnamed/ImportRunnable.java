/*
 * Runs one of several import steps, chosen by kind, so one Runnable class can be handed to
 * different threads. Kind 1 writes the bytes into the source's directory and posts a kind 0
 * instance through runOnUiThread with either the file name or an error. Kind 0 reports that
 * outcome and finishes the activity. Kind 2 handles a finished file read: it caches the bytes and
 * the detected source on the activity and enables install. Kinds 0 and 2 touch the activity only
 * while sessionId still matches its launchCount and the activity is alive. Any other kind forwards
 * its fields to a Dispatcher.
 */
package unnamed;

import android.util.Pair;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talrevan.ds_player.ImportGateActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public final class ImportRunnable implements Runnable {
    /**
     * Selects the branch in run, and the four Object fields mean different things for each kind.
     */
    public final int kind;
    /**
     * For kinds 0 to 2 this is compared with the activity's launchCount so that results from an
     * earlier launch are dropped, and the default kind passes it to dispatch.
     */
    public final int sessionId;
    public final Object activity;
    public final Object bytes;
    public final Object payload;
    public final Object config;

    public ImportRunnable(int sessionId, ImportGateActivity activity, Serializable payload, Object config, Serializable bytes, int kind) {
        this.kind = kind;
        this.sessionId = sessionId;
        this.activity = activity;
        this.payload = payload;
        this.config = config;
        this.bytes = bytes;
    }

    /**
     * Sets the same fields as the other constructor, with the arguments in a different order.
     */
    public ImportRunnable(Object activity, Object payload, Object config, Object bytes, int sessionId, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
        this.config = config;
        this.bytes = bytes;
        this.sessionId = sessionId;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Back on the UI thread: report the outcome of the install and close the screen
                ImportGateActivity gate = (ImportGateActivity) this.activity;
                Object outcome = this.payload;
                ImportSource source = (ImportSource) this.config;
                byte[] data = (byte[]) this.bytes;
                // A mismatch means the activity was launched again after the write started, or it
                // is going away, so the result is discarded without a toast.
                if (this.sessionId == gate.launchCount && !gate.isFinishing() && !gate.isDestroyed()) {
                    // Kind 1 stores either the file name or an ErrorResult here, and a non-null
                    // Throwable selects the failure toast.
                    Throwable error = ResultUtils.exceptionOrNull(outcome);
                    if (error == null) {
                        String fileName = (String) outcome;
                        String sourceId = source.id;
                        DartMessenger messenger = ImportState.messenger;
                        // The messenger is notified only when it exists and ImportState.ready is
                        // set, and the send is posted to mainHandler rather than done inline.
                        if (messenger != null && ImportState.ready) {
                            ImportState.mainHandler.post(new SendMessageTask(messenger, fileName, sourceId, 5));
                        }
                        gate.showToast((Objects.equals(source.id, "txt") ? "" : "") + ""
                                + source.dir + "/" + fileName + "" + ImportGateActivity.formatSize(data.length) + "");
                    } else {
                        gate.showToast("\u6e90\u6587\u4ef6\u5b89\u88c5\u5931\u8d25\uff1a" + error.getMessage());
                    }
                    // The activity finishes after either toast.
                    gate.finish();
                }
                return;
            }
            case 1: {
                // Background thread: write the source file, then hand the outcome back to the UI thread
                ImportGateActivity gate = (ImportGateActivity) this.activity;
                String rawName = (String) this.payload;
                ImportSource source = (ImportSource) this.config;
                byte[] data = (byte[]) this.bytes;
                Serializable outcome;
                try {
                    // Splits on '/' and then on '\\', keeping the last piece each time, so
                    // a/b\\c.py gives c.py.
                    String fileName = ListHelpers.last(Strings.split(
                            ListHelpers.last(Strings.split(rawName, new char[]{'/'})),
                            new char[]{'\\'}));
                    // A hipy source is rejected if its bytes contain any zero byte, and the scan
                    // stops at the first one.
                    if (Objects.equals(source.id, "hipy")) {
                        int zeroIndex = -1;
                        for (int index = 0; index < data.length; index++) {
                            if (data[index] == 0) {
                                zeroIndex = index;
                                break;
                            }
                        }
                        if (zeroIndex >= 0) {
                            throw new IllegalArgumentException("");
                        }
                    }
                    File dir = new File(source.dir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File target = new File(dir, fileName);
                    // The canonical parent must be the canonical directory, so a name such as ..
                    // or one that resolves outside the directory fails, with the name as the
                    // message.
                    File targetParent = target.getCanonicalFile().getParentFile();
                    if (targetParent == null || !targetParent.equals(dir.getCanonicalFile())) {
                        throw new IllegalArgumentException(fileName);
                    }
                    // Skip the write when the file already holds the same content
                    if (!target.exists() || !Arrays.equals(FileUtils.readBytes(target), data)) {
                        FileOutputStream stream = new FileOutputStream(target);
                        try {
                            stream.write(data);
                        } catch (Throwable e) {
                            // If the write fails, the stream is closed with the error passed along
                            // before rethrowing, and the outer catch then turns it into the
                            // outcome.
                            CloseableUtils.closeFinally(stream, e);
                            throw e;
                        }
                        stream.close();
                    }
                    outcome = fileName;
                } catch (Throwable e) {
                    outcome = new ErrorResult(e);
                }
                // The same sessionId, source and bytes travel to kind 0, so it can check staleness
                // and show the path and size.
                gate.runOnUiThread(new ImportRunnable(this.sessionId, gate, outcome, source, data, 0));
                return;
            }
            case 2: {
                // File read finished: detect the source type and show it
                ImportGateActivity gate = (ImportGateActivity) this.activity;
                // contentRef holds the read bytes, or null on failure, in which case errorRef
                // holds the message text, and an empty message is replaced by a fixed text.
                BodyHolder contentRef = (BodyHolder) this.payload;
                String fileName = (String) this.config;
                BodyHolder errorRef = (BodyHolder) this.bytes;
                if (this.sessionId == gate.launchCount && !gate.isFinishing() && !gate.isDestroyed()) {
                    Object content = contentRef.value;
                    if (content == null) {
                        CharSequence errorText = (CharSequence) errorRef.value;
                        gate.showToast("" + fileName + ""
                                + String.valueOf(errorText.length() == 0
                                ? "\u65e0\u6cd5\u8bfb\u53d6\u6587\u4ef6\u5185\u5bb9" : errorText));
                        gate.finish();
                    } else {
                        byte[] data = (byte[]) content;
                        // An empty file is reported and the activity finished, since there is
                        // nothing to install.
                        if (data.length == 0) {
                            gate.showToast("" + fileName + "");
                            gate.finish();
                        } else {
                            // Each detected source takes its directory from spiderDirs under its
                            // own id, so a missing key gives a null dir.
                            Map spiderDirs = ImportGateActivity.spiderDirs;
                            String lowerName = fileName.toLowerCase(Locale.ROOT);
                            ImportSource detected;
                            if (lowerName.endsWith("")) {
                                detected = new ImportSource("hipy", (String) spiderDirs.get("hipy"), "hipy py \u6e90");
                            } else if (lowerName.endsWith("")) {
                                detected = new ImportSource("", (String) spiderDirs.get(""), "");
                            } else if (lowerName.endsWith(".json")) {
                                detected = new ImportSource("json", (String) spiderDirs.get("json"), "");
                            } else if (lowerName.endsWith("")) {
                                Charset charset = StandardCharsets.UTF_8;
                                // Decodes as UTF-8 only to look for markers: export default with
                                // defineSource or meta: picks one label, var rule another, and
                                // anything else falls back to txt.
                                String text = new String(data, charset);
                                if (text.contains("export default")
                                        && (text.contains("defineSource") || text.contains("meta:"))) {
                                    detected = new ImportSource("", (String) spiderDirs.get(""), "drpy3 \u6e90");
                                } else if (text.contains("var rule")) {
                                    detected = new ImportSource("", (String) spiderDirs.get(""), "drpy2 \u6e90");
                                } else {
                                    detected = new ImportSource("txt", (String) spiderDirs.get("txt"), "");
                                }
                            } else {
                                detected = new ImportSource("txt", (String) spiderDirs.get("txt"), "");
                            }
                            TextView messageView = gate.messageView;
                            messageView.setText("" + fileName + "" + ImportGateActivity.formatSize(data.length)
                                    + "");
                            // Caches the bytes, file name and detected source on the activity
                            // before the controls are updated and install is enabled.
                            gate.cachedBytes = data;
                            gate.cachedText = fileName;
                            gate.detectedSource = detected;
                            TextView detectNameView = gate.detectNameView;
                            String detectedId = detected.id;
                            detectNameView.setText(!Objects.equals(detectedId, "txt") ? "".concat(detected.label) : "");
                            // The text color depends only on whether the detected id is txt.
                            gate.detectNameView.setTextColor(Objects.equals(detectedId, "txt") ? -5036514 : -570425344);
                            gate.selectedKey = detectedId;
                            // Checks exactly the radio button whose key equals the detected id and
                            // unchecks all the others, so if no key matches, none stays checked.
                            for (Map.Entry<String, CompoundButton> entry : gate.radioButtons.entrySet()) {
                                entry.getValue().setChecked(Objects.equals(entry.getKey(), detectedId));
                            }
                            gate.updateVisibility();
                            gate.setInstallEnabled(true);
                        }
                    }
                }
                return;
            }
            default: {
                // Any kind other than 0, 1 or 2 reads the fields as a PresenterHolder, a Pair of
                // an Integer and a TaskKey, TaskParams and TaskOptions, and passes them with
                // sessionId to the owner's Dispatcher.
                PresenterHolder holder = (PresenterHolder) this.activity;
                Pair pair = (Pair) this.payload;
                TaskParams params = (TaskParams) this.config;
                TaskOptions options = (TaskOptions) this.bytes;
                ((Dispatcher) holder.owner.delegate).dispatch((Integer) pair.first, (TaskKey) pair.second, params, options, this.sessionId);
                return;
            }
        }
    }
}
