/*
 * Binds a fixed list position to a click listener, so each click forwards that position and the
 * clicked view to the supplied callback.
 */
package com.tencent.qqmusicbaby.clicklistener;

import android.view.View;

final public class PositionClickListener implements View.OnClickListener {

    public interface ClickCallback {
        void onItemClick(int position, View v);
    }

    final ClickCallback callback;

    final int position;

    public PositionClickListener(ClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // callback must be non-null, otherwise the first click throws a NullPointerException.
        callback.onItemClick(position, v);
    }
}
