// Small stand-in for Android-PickerView (com.bigkoo.pickerview), written from the app's calls.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One-column option picker: a single NumberPicker wheel over the items' toString().
 */
public class OptionsPickerView<T> extends BasePickerView {
    private OnOptionsSelectListener mListener;
    private NumberPicker mWheel;
    private List<T> mItems = new ArrayList<>();
    private int mSelectOption;

    public OptionsPickerView(Context context, int layoutRes, CustomListener customListener,
                             OnOptionsSelectListener listener) {
        super(context, layoutRes, "optionspicker", customListener);
        mListener = listener;
        mWheel = new NumberPicker(context);
        mWheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mWheel.setWrapSelectorWheel(false);
        addWheel(mWheel);
    }

    public void setPicker(List<T> items) {
        mItems = items;
        String[] values = new String[Math.max(1, items.size())];
        values[0] = "";
        for (int i = 0; i < items.size(); i++) {
            // Each item is shown by its String.valueOf text here, whereas the library shows
            // getPickerViewText() for items that implement its IPickerViewData.
            values[i] = String.valueOf(items.get(i));
        }
        mWheel.setDisplayedValues(null);
        mWheel.setMinValue(0);
        mWheel.setMaxValue(values.length - 1);
        mWheel.setDisplayedValues(values);
        mWheel.setWrapSelectorWheel(false);
        mWheel.setValue(mSelectOption);
    }

    public void setSelectOptions(int option) {
        mSelectOption = option;
        mWheel.setValue(option);
    }

    /**
     * Hands the wheel's current index to the listener.
     */
    public void returnData() {
        if (mListener != null) {
            mListener.onOptionsSelect(mWheel.getValue(), 0, 0, mRootView);
        }
    }
}
