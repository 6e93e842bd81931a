/*
 * Feeds a wheel picker integers from minValue upward in fixed steps, working out each item from
 * its index instead of storing a list. getItem checks the index against getItemsCount and returns
 * 0 when it is out of range.
 */
package com.landevo.Activity.Adapter;

import com.contrarywind.adapter.WheelAdapter;

public class NumercStepWeelAdapter implements WheelAdapter {
    private int minValue;
    private int maxValue;
    private int step;


    public NumercStepWeelAdapter(int minValue, int maxValue,int step) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step=step;
    }

    @Override
    public int getItemsCount() {
        // Counts minValue plus every full step up to maxValue. For 0..10 with step 5: (10-0)/5+1 = 3 items,
        // 0, 5 and 10.
        int count = (maxValue - minValue)/step + 1;

        return count ;
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // Index 2 with minValue 0 and step 5 gives 0+5*2 = 10.
            int value = minValue+(step*index);
            return value;
        }
        return 0;
    }

    @Override
    public int indexOf(Object o) {
        return 0;
    }
}
