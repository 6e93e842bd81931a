package com.landevo.Widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 上拉加载的底部
 * The footer shown under a list while more items load: one line of centred grey text, 50dp high.
 */
public class RefreshFooterView extends TextView {

    public RefreshFooterView(Context context) {
        this(context, null);
    }

    public RefreshFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so any text given in the layout is replaced.
        setText("正在加载...");
        setTextColor(Color.parseColor("#999999"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setGravity(Gravity.CENTER);
        // With wrap_content the height is exactly 50dp, whatever the text size.
        setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics()));
    }
}
