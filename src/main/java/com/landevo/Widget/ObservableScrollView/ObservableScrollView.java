package com.landevo.Widget.ObservableScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可监听滚动的HorizontalScrollView
 * Reports every scroll change to its IScrollViewListener, so two charts placed in two of these can
 * be kept at the same horizontal offset.
 */
public class ObservableScrollView extends HorizontalScrollView {

    private IScrollViewListener mScrollViewListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(IScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Called after the offset has changed, for scrolls set from code as well as by touch, so
        // the listener can copy it to another view.
        super.onScrollChanged(x, y, oldx, oldy);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
