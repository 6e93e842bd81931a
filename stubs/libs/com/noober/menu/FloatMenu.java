// Small stand-in for FloatMenu (com.noober.menu), written from the app's calls.
package com.noober.menu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A popup list of text items shown at a raw screen point. It opens to the right of and below the
 * point, flips to the left / above where it would leave the screen, and closes itself after an
 * item click or a touch outside.
 */
public class FloatMenu extends PopupWindow {
    private Activity mActivity;
    private LinearLayout mMenuLayout;
    private int mItemWidth;
    private OnItemClickListener mOnItemClickListener;

    public FloatMenu(Activity activity) {
        super(activity);
        mActivity = activity;
        mMenuLayout = new LinearLayout(activity);
        mMenuLayout.setOrientation(LinearLayout.VERTICAL);
        mMenuLayout.setBackgroundColor(Color.WHITE);
        setContentView(mMenuLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
        setElevation(dp(4));
    }

    /**
     * Replaces the menu's items; each row is itemWidth pixels wide.
     */
    public void items(int itemWidth, String... items) {
        mItemWidth = itemWidth;
        mMenuLayout.removeAllViews();
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            TextView item = new TextView(mActivity);
            item.setText(items[i]);
            item.setTextColor(Color.DKGRAY);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(dp(16), 0, dp(16), 0);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v, position);
                    }
                }
            });
            mMenuLayout.addView(item, new LinearLayout.LayoutParams(itemWidth, dp(44)));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void show(Point point) {
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        mMenuLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = Math.max(mMenuLayout.getMeasuredWidth(), mItemWidth);
        int height = mMenuLayout.getMeasuredHeight();
        int x = point.x + width > metrics.widthPixels ? point.x - width : point.x;
        int y = point.y + height > metrics.heightPixels ? point.y - height : point.y;
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP | Gravity.START, Math.max(x, 0),
                Math.max(y, 0));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mActivity.getResources().getDisplayMetrics());
    }

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }
}
