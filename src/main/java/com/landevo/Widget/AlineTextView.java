package com.landevo.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * 两端对齐的TextView
 * Lays text out as a TextView does, then spreads the characters of every wrapped line so the line
 * reaches both edges. The last line of each paragraph keeps its normal width and gravity. Used for
 * the long Chinese notices shown on empty lists, where ragged right edges stand out.
 */
public class AlineTextView extends AppCompatTextView {

    public AlineTextView(Context context) {
        super(context);
    }

    public AlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        // super.onDraw is not called, so the text colour and drawable state it would apply are set
        // on the paint here.
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        CharSequence text = layout.getText();
        float left = getTotalPaddingLeft();
        float top = getTotalPaddingTop();
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            String line = text.subSequence(start, end).toString();
            float baseline = top + layout.getLineBaseline(i);
            // The last line, or a line ending in a newline, ends a paragraph. It is drawn at the
            // layout's own left so gravity still applies.
            boolean paragraphEnd = i == lineCount - 1 || line.endsWith("\n");
            if (line.endsWith("\n")) {
                line = line.substring(0, line.length() - 1);
            }
            // A line with fewer than two code points has no gap to spread space into.
            if (paragraphEnd || line.codePointCount(0, line.length()) < 2) {
                canvas.drawText(line, left + layout.getLineLeft(i), baseline, paint);
                continue;
            }
            // For example, a 300px layout holding a 280px line of 11 code points puts 2px into
            // each of the 10 gaps.
            float gap = (layout.getWidth() - paint.measureText(line))
                    / (line.codePointCount(0, line.length()) - 1);
            float x = left;
            // Stepping by code point keeps surrogate pairs together as one character.
            for (int offset = 0; offset < line.length(); ) {
                int next = offset + Character.charCount(line.codePointAt(offset));
                String ch = line.substring(offset, next);
                canvas.drawText(ch, x, baseline, paint);
                x += paint.measureText(ch) + gap;
                offset = next;
            }
        }
    }
}
