package com.tencent.mtt.supportui.views.recyclerview;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Hippy SDK's list view (the Hippy renderer is not available here): a container
 * whose scroll phases are told to its list-scroll listeners.
 */
public class RecyclerView extends FrameLayout {

    public interface OnListScrollListener {
        void onStartDrag();

        void onDragEnd();

        void onStartFling();

        void onScroll(int dx, int dy);

        void onScrollEnd();
    }

    private final List<OnListScrollListener> listScrollListeners = new ArrayList<>();

    public RecyclerView(Context context) {
        super(context);
    }

    public void addOnListScrollListener(OnListScrollListener listener) {
        listScrollListeners.add(listener);
    }

    /** A drag of dy pixels from start to rest, told to each listener in its phases. */
    public void scrollByDrag(int dx, int dy) {
        for (OnListScrollListener listener : new ArrayList<>(listScrollListeners)) {
            listener.onStartDrag();
            listener.onScroll(dx, dy);
            listener.onDragEnd();
            listener.onScrollEnd();
        }
        scrollBy(dx, dy);
    }
}
