/*
 * Stand-in for the androidx data-binding adapters: sets a TextView's text only when it changed,
 * so a rebind does not reset the cursor or relayout for the same text.
 */
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {

    public static void setText(TextView view, CharSequence text) {
        if (!TextUtils.equals(view.getText(), text)) {
            view.setText(text);
        }
    }
}
