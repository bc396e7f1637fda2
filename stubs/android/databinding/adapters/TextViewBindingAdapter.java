// Stand-in for the Android data binding runtime (not served by the registry): binding adapter that
// sets a TextView's text only when it really changed, so an unchanged text keeps the cursor.
package android.databinding.adapters;

import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    private TextViewBindingAdapter() {
    }

    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == old || (TextUtils.isEmpty(text) && TextUtils.isEmpty(old))) {
            return;
        }
        if (text != null && old != null) {
            // Styled text counts as changed unless it is equal including its spans.
            boolean same = text instanceof Spanned ? text.equals(old) : TextUtils.equals(text.toString(), old.toString());
            if (same) {
                return;
            }
        }
        view.setText(text);
    }
}
