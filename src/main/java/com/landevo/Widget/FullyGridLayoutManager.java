package com.landevo.Widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 完全展开的网格布局
 * A GridLayoutManager for a RecyclerView placed inside a scroll view: the RecyclerView measures
 * to the height of all its rows (auto measure) and leaves vertical scrolling to the scroll view.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        // Vertical drags are left to the enclosing scroll view; the list shows every row at once.
        return false;
    }
}
