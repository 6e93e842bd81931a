package com.landevo.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landevo.Bean.Tools.ToolBean;
import com.landevo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 矩阵图
 * A 2×2 quadrant matrix. Each item is a card centred on its point (mti_X, mti_Y), both fractions
 * of the view's size from its top-left corner, so x >= 0.5 is the right half and y >= 0.5 the
 * bottom half. Cards are kept inside the view. A long press on a card reports the item's index;
 * the caller drags it and turns the drop point back into a fraction with convertX/convertY.
 */
public class MatrixView extends FrameLayout {

    private static final int LINE_COLOR = Color.parseColor("#CCCCCC");

    private final List<View> mItemViews = new ArrayList<>();
    /**
     * Parallel to mItemViews: entry i holds {x, y} of item i, also its index in the list given to
     * setDate.
     */
    private final List<double[]> mItemPoints = new ArrayList<>();
    private int mMarginLeft;
    private ILongClick mILongClick;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MatrixView(Context context) {
        this(context, null);
    }

    public MatrixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw otherwise, and the quadrant lines would not appear.
        setWillNotDraw(false);
        mLinePaint.setColor(LINE_COLOR);
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
    }

    /**
     * 长按矩阵中的因子
     */
    public interface ILongClick {
        void isLongClick(int index);
    }

    public void setILongClick(ILongClick iLongClick) {
        mILongClick = iLongClick;
    }

    /**
     * The view's distance from the left edge of the screen, used by convertX.
     */
    public void setMarginLeft(int marginLeft) {
        mMarginLeft = marginLeft;
    }

    /**
     * Shows the items, replacing those shown before. Each item is a card inflated from layoutId,
     * itemWidth × itemHeight px, with its name in R.id.tv_attitude_item_name.
     */
    public void setDate(List<ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean> listBeans,
                        int layoutId, int itemWidth, int itemHeight) {
        // Only the cards added here are removed; other children stay.
        for (View view : mItemViews) {
            removeView(view);
        }
        mItemViews.clear();
        mItemPoints.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < listBeans.size(); i++) {
            ToolBean.ObjectBean.MToolsListBean.MatrixToolsItemsListBean bean = listBeans.get(i);
            View item = inflater.inflate(layoutId, this, false);
            TextView name = (TextView) item.findViewById(R.id.tv_attitude_item_name);
            if (name != null) {
                name.setText(bean.getMti_Name());
            }
            final int index = i;
            item.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mILongClick != null) {
                        mILongClick.isLongClick(index);
                    }
                    // Consumes the press, so no click follows it.
                    return true;
                }
            });
            // Explicit px size, replacing the item layout's own root size.
            addView(item, new LayoutParams(itemWidth, itemHeight));
            mItemViews.add(item);
            mItemPoints.add(new double[]{bean.getMti_X(), bean.getMti_Y()});
        }
    }

    /**
     * Screen X to a fraction of the width, from 0 at the left edge to 1 at the right edge.
     */
    public double convertX(float rawX) {
        // Set the margin first; at 0 the view is taken to start at the screen's left edge. E.g.
        // margin 20, width 400, rawX 220 gives 0.5.
        return clamp((rawX - mMarginLeft) / getWidth());
    }

    /**
     * Screen Y to a fraction of the height, top being the view's Y on screen.
     */
    public double convertY(float rawY, int top) {
        // Positions outside the view clamp to 0 or 1.
        return clamp((rawY - top) / getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places the cards first; each is then moved to its own point.
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        for (int i = 0; i < mItemViews.size(); i++) {
            View item = mItemViews.get(i);
            int w = item.getMeasuredWidth();
            int h = item.getMeasuredHeight();
            double[] point = mItemPoints.get(i);
            // Centres the card on its point, then shifts it inside the view. E.g. width 400, card
            // 100: x 0.9 gives 310, held at 300; x 0.1 gives -10, held at 0. A card wider than the
            // view starts at 0.
            int l = (int) Math.max(0, Math.min(point[0] * width - w / 2.0, width - w));
            int t = (int) Math.max(0, Math.min(point[1] * height - h / 2.0, height - h));
            item.layout(l, t, l + w, t + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The two axes splitting the view into its four quadrants.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawLine(cx, 0, cx, getHeight(), mLinePaint);
        canvas.drawLine(0, cy, getWidth(), cy, mLinePaint);
    }

    private static double clamp(double fraction) {
        return Math.max(0, Math.min(1, fraction));
    }
}
