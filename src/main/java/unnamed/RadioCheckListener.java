/*
 * Makes the import gate's type buttons act as one radio group. Checking one stores its key in the
 * activity's selectedKey, unchecks every other button in activity.radioButtons and refreshes the
 * directory line.
 */
package unnamed;

import android.widget.CompoundButton;

import com.talrevan.ds_player.ImportGateActivity;

import java.util.Map;

/** A type button of the import gate: a checked one picks its type and unchecks the others. */
public final class RadioCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ImportGateActivity activity;
    public final String key;

    public RadioCheckListener(ImportGateActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Each setChecked(false) below fires this listener again with checked false; returning
        // early keeps those calls from changing the selection.
        if (!checked) return;
        activity.selectedKey = key;
        for (Map.Entry<String, CompoundButton> entry : activity.radioButtons.entrySet()) {
            // Comparing keys skips the button just checked, so it stays on.
            if (!entry.getKey().equals(key)) entry.getValue().setChecked(false);
        }
        activity.updateDirLine();
    }
}
