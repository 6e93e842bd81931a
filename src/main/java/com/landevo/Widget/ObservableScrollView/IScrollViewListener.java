/*
 * Callback contract for reporting a scroll view's new and previous scroll offsets.
 */
package com.landevo.Widget.ObservableScrollView;

/**
 *滚动监听回调接口
 */
public interface IScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
