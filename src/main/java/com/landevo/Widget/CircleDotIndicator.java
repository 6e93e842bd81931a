package com.landevo.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形指示点
 * A round dot: the drawable it is given (usually a plain ColorDrawable) is shown inside the
 * largest circle that fits the view. Used for page dots and for the status dots of schedule items.
 */
public class CircleDotIndicator extends View {

    private Drawable mDrawable;
    private final Path mClip = new Path();

    public CircleDotIndicator(Context context) {
        super(context);
    }

    public CircleDotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawable == null) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        mClip.reset();
        mClip.addCircle((left + right) / 2f, (top + bottom) / 2f,
                Math.min(right - left, bottom - top) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        mDrawable.setBounds(left, top, right, bottom);
        mDrawable.draw(canvas);
        canvas.restore();
    }
}
