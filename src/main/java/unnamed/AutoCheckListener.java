/*
 * Stores the check box state under auto_detect in the gate's private preferences, then has the
 * gate recompute which controls show.
 */
package unnamed;

import android.content.Context;
import android.widget.CompoundButton;

import com.talrevan.ds_player.ImportGateActivity;

/** The auto-detect check box: remembers the choice and shows the detected type or the type list. */
public final class AutoCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ImportGateActivity activity;

    public AutoCheckListener(ImportGateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.getSharedPreferences("import_gate", Context.MODE_PRIVATE).edit()
                .putBoolean("auto_detect", checked).apply();
        activity.updateVisibility();
    }
}
