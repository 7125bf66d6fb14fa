/*
 * Stand-in for the StyleableToast library (com.muddzdev:styleabletoast, not served by the
 * registry): a Toast whose text colour and background come from the given style's
 * android:textColor and android:background.
 */
package com.muddzdev.styleabletoastlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class StyleableToast {

    private final Toast toast;

    private StyleableToast(Toast toast) {
        this.toast = toast;
    }

    public static StyleableToast makeText(Context context, String text, int style) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        // Only these two platform attributes are read, so the library's own toast attributes in
        // the style have no effect in this stub.
        TypedArray attrs = context.obtainStyledAttributes(style,
                new int[]{android.R.attr.textColor, android.R.attr.background});
        try {
            if (attrs.hasValue(0)) {
                view.setTextColor(attrs.getColor(0, 0));
            }
            if (attrs.hasValue(1)) {
                view.setBackground(attrs.getDrawable(1));
            }
        } finally {
            attrs.recycle();
        }
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        return new StyleableToast(toast);
    }

    public void show() {
        toast.show();
    }
}
