/*
 * Tracks a RecyclerView's total scroll offset by summing the deltas of every scroll event, and
 * reports the running totals to one optional listener. scrollTo uses those totals to turn an
 * absolute target into a relative smooth scroll.
 */
package com.landevo.Widget.ObservableScrollView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 可监听的RecyvlerView
 */

public class ScrollListenerRecyclerView extends RecyclerView {
    /**
     * Running sums of every dx and dy seen since construction; they start at zero, so they assume
     * the list begins unscrolled.
     */
    private int sx = 0;
    private int sy = 0;
    private RecyclerScrollChangeListener mScrollListener = null;
    public ScrollListenerRecyclerView(Context context) {
        super(context);
        addScrollListener();
    }

    public ScrollListenerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addScrollListener();
    }

    public ScrollListenerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addScrollListener();
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        // Moves by the gap between target and tracked offset, e.g. target y 500 with sy 200
        // smooth-scrolls down by 300.
        smoothScrollBy(x - sx, y - sy);
    }

    private void addScrollListener() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                sx += dx;
                sy =sy+ dy;
                super.onScrolled(recyclerView, dx, dy);
                if(null!=mScrollListener)
                {
                    mScrollListener.ScrollChange(sx,sy);
                }
            }
        });
    }


    public void setRecyclerScrollListener(RecyclerScrollChangeListener scrollListener)
    {
        // Only one listener is kept; a later call replaces the earlier one, and null stops
        // notifications.
        mScrollListener = scrollListener;
    }

    public interface  RecyclerScrollChangeListener
    {
        void ScrollChange(int x,int y);
    }

}
