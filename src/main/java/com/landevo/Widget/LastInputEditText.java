package com.landevo.Widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 光标始终在末尾的输入框
 * Whenever the cursor moves without a selection, it is put back after the last character, so
 * text set from code is edited from its end.
 */
public class LastInputEditText extends AppCompatEditText {

    public LastInputEditText(Context context) {
        super(context);
    }

    public LastInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LastInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A selected range is left alone so copy and cut still work.
        if (selStart == selEnd && getText() != null && selEnd != getText().length()) {
            // The cursor check above stops the loop: this call comes back here with the cursor at
            // the end. A tap inside the text also lands at the end.
            setSelection(getText().length());
        }
    }
}
