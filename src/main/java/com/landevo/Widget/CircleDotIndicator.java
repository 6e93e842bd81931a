package com.landevo.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 圆形指示点
 * A round dot: the drawable it is given (usually a plain ColorDrawable) is shown inside the
 * largest circle that fits the view. Used for page dots and for the status dots of schedule items.
 */
public class CircleDotIndicator extends DotIndicator {

    private final Path mClip = new Path();

    public CircleDotIndicator(Context context) {
        super(context);
    }

    public CircleDotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        mClip.reset();
        // The radius is half the shorter side, so a non-square view shows a centred circle.
        mClip.addCircle((left + right) / 2f, (top + bottom) / 2f,
                Math.min(right - left, bottom - top) / 2f, Path.Direction.CW);
        // The drawable fills the padded rectangle; the clip turns it into a disc, and restore ends
        // the clip.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
