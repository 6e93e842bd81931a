package com.landevo.Widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 可清除全部TextWatcher的输入框
 * Remembers the TextWatchers added to it so all of them can be removed at once; a recycled list
 * item then drops the watchers of the item it showed before.
 */
public class ExtendedEditText extends AppCompatEditText {

    private List<TextWatcher> mListeners;

    public ExtendedEditText(Context context) {
        super(context);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // The list may still be null while the superclass constructor adds its own watchers.
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }
        // A watcher added twice is listed twice, and each remove drops one entry.
        mListeners.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (mListeners != null) {
            // A watcher not in the list is ignored here but still passed on.
            mListeners.remove(watcher);
        }
        super.removeTextChangedListener(watcher);
    }

    /**
     * Removes every watcher that came through addTextChangedListener.
     */
    public void clearTextChangedListeners() {
        if (mListeners != null) {
            for (TextWatcher watcher : mListeners) {
                // The superclass method is called directly, so the list is not changed while it is
                // being walked.
                super.removeTextChangedListener(watcher);
            }
            mListeners.clear();
        }
    }
}
