// Stand-in for the Android data binding runtime (not served by the registry): sets a
// CompoundButton's checked state only when it differs, so listeners are not fired needlessly.
package android.databinding.adapters;

import android.widget.CompoundButton;

public class CompoundButtonBindingAdapter {
    private CompoundButtonBindingAdapter() {
    }

    public static void setChecked(CompoundButton view, boolean checked) {
        if (view.isChecked() != checked) {
            view.setChecked(checked);
        }
    }
}
