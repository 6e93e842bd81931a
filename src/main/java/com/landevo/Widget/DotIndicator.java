package com.landevo.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页面指示点
 * One page dot: shows the drawable it is given over its whole size. The page owner swaps the
 * selected and unselected drawables as pages change.
 */
public class DotIndicator extends View {

    private Drawable mDrawable;

    public DotIndicator(Context context) {
        super(context);
    }

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null shows nothing. The drawable is drawn as given; CircleDotIndicator clips it to a disc.
     */
    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawable != null) {
            // Bounds are set on every draw, so the drawable follows size and padding changes.
            mDrawable.setBounds(getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            mDrawable.draw(canvas);
        }
    }
}
