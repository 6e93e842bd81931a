// Small stand-in for XRefreshView (com.andview.refreshview), written from the app's calls.
package com.andview.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps one content child (from XML) with a pull-down refresh header and a load-more footer.
 * Pulling down while the content is at its top shows the header; releasing past the header's
 * height refreshes. Load-more starts on pull-up release or, with auto load-more, when a
 * RecyclerView scrolls to its end.
 */
public class XRefreshView extends FrameLayout {
    private View mContent;
    private FrameLayout mHeaderHolder;
    private FrameLayout mFooterHolder;
    private View mHeaderView;
    private XRefreshViewListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private int mPinnedTime;
    private boolean mMoveForHorizontal;
    private boolean mPullLoadEnable;
    private boolean mAutoLoadMore = true;
    private boolean mReleaseToLoadMore = true;
    private boolean mRecyclerViewPullUp = true;
    private boolean mPinnedContent;

    private boolean mRefreshing;
    private boolean mLoading;
    private float mDownX;
    private float mDownY;
    private boolean mPullingDown;
    private boolean mPullingUp;
    private int mOffset;
    private final int mTouchSlop;

    private final Runnable mHideHeader = new Runnable() {
        @Override
        public void run() {
            setHeaderHeight(0);
        }
    };

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHolder = new FrameLayout(context);
        mFooterHolder = new FrameLayout(context);
        mFooterHolder.setVisibility(GONE);
        setCustomHeaderView(defaultView("下拉刷新"));
        setCustomFooterView(defaultView("正在加载..."));
    }

    private TextView defaultView(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        view.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics()));
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        addView(mHeaderHolder, new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
        addView(mFooterHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (mContent instanceof RecyclerView) {
            ((RecyclerView) mContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && mPullLoadEnable && mAutoLoadMore && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    public void setPinnedTime(int pinnedTime) {
        mPinnedTime = pinnedTime;
    }

    /**
     * true lets mostly horizontal drags go to the children instead of starting a pull.
     */
    public void setMoveForHorizontal(boolean moveForHorizontal) {
        mMoveForHorizontal = moveForHorizontal;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    public void enableReleaseToLoadMore(boolean enable) {
        mReleaseToLoadMore = enable;
    }

    public void enableRecyclerViewPullUp(boolean enable) {
        mRecyclerViewPullUp = enable;
    }

    /**
     * Only matters once loading is marked complete, which the app never does.
     */
    public void enablePullUpWhenLoadCompleted(boolean enable) {
    }

    /**
     * true keeps the content still while the header is shown over it.
     */
    public void setPinnedContent(boolean pinnedContent) {
        mPinnedContent = pinnedContent;
    }

    public void setCustomHeaderView(View headerView) {
        mHeaderView = headerView;
        mHeaderHolder.removeAllViews();
        mHeaderHolder.addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    public void setCustomFooterView(View footerView) {
        mFooterHolder.removeAllViews();
        mFooterHolder.addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    /**
     * Shows the header and calls onRefresh(true) from the main looper, so a listener set right
     * after this call still gets it. Does nothing while a refresh runs, until stopRefresh().
     */
    public void startRefresh() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        mHandler.removeCallbacks(mHideHeader);
        setHeaderHeight(headerTriggerHeight());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRefresh(true);
                }
            }
        });
    }

    /**
     * Ends the refresh; the header stays for the pinned time, then hides.
     */
    public void stopRefresh() {
        mRefreshing = false;
        mHandler.removeCallbacks(mHideHeader);
        mHandler.postDelayed(mHideHeader, mPinnedTime);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterHolder.setVisibility(GONE);
    }

    private void startLoadMore() {
        if (mLoading || mRefreshing) {
            return;
        }
        mLoading = true;
        mFooterHolder.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onLoadMore(false);
        }
    }

    private int headerTriggerHeight() {
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = mHeaderView.getMeasuredHeight();
        return height > 0 ? height : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderHolder.getLayoutParams();
        if (params != null) {
            params.height = height;
            mHeaderHolder.setLayoutParams(params);
        }
        if (mContent != null) {
            mContent.setTranslationY(mPinnedContent ? 0 : height);
        }
    }

    private boolean canPullDown() {
        return !mRefreshing && mContent != null && !mContent.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return mPullLoadEnable && !mLoading && !mRefreshing && mContent != null
                && (mRecyclerViewPullUp || !(mContent instanceof RecyclerView))
                && !mContent.canScrollVertically(1);
    }

    /**
     * Starts a pull once a mostly vertical drag passes the touch slop where the content cannot
     * scroll any further that way.
     */
    private void checkPull(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) < mTouchSlop || (mMoveForHorizontal && Math.abs(dx) > Math.abs(dy))) {
            return;
        }
        if (dy > 0 && canPullDown()) {
            mPullingDown = true;
        } else if (dy < 0 && canPullUp()) {
            mPullingUp = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mPullingDown = false;
            mPullingUp = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mPullingDown && !mPullingUp) {
            checkPull(ev);
        }
        return mPullingDown || mPullingUp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (!mPullingDown && !mPullingUp) {
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                checkPull(ev);
            }
            return true;
        }
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mOffset = (int) (Math.abs(dy) / 2);
                if (mPullingDown) {
                    setHeaderHeight(mOffset);
                } else {
                    mFooterHolder.setVisibility(VISIBLE);
                    mContent.setTranslationY(-Math.min(mOffset, mFooterHolder.getHeight()));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (mPullingDown) {
                    if (released && mOffset >= headerTriggerHeight()) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                } else {
                    mContent.setTranslationY(0);
                    mFooterHolder.setVisibility(GONE);
                    if (released && mReleaseToLoadMore) {
                        startLoadMore();
                    }
                }
                mPullingDown = false;
                mPullingUp = false;
                mOffset = 0;
                break;
        }
        return true;
    }

    /**
     * Does nothing for every callback; the app overrides what it needs.
     */
    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }

    public interface XRefreshViewListener {
        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }
}
