package com.landevo.Widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 下拉刷新的头部
 * The header shown above a list while it is pulled down and while it refreshes: one line of
 * centred grey text, 50dp high.
 */
public class RefreshHeaderView extends TextView {

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The constructor always sets this text and style, over any given in the layout.
        setText("正在刷新...");
        setTextColor(Color.parseColor("#999999"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // A wrap_content height comes out at exactly 50dp; the 14sp text follows the font size
        // setting.
        setGravity(Gravity.CENTER);
        setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics()));
    }
}
