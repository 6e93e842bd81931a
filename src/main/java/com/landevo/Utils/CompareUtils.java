package com.landevo.Utils;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 排序比较
 */
public class CompareUtils {

    /**
     * Comparator body for numeric strings (millisecond times, phases, amounts): larger values come
     * first, so times sort newest first. Empty or non-numeric values go after all numbers and
     * count as equal to each other. For example "1700", "", "1600" sorts as "1700", "1600", "".
     */
    public static int compareTime(String o1, String o2) {
        BigDecimal v1 = toNumber(o1);
        BigDecimal v2 = toNumber(o2);
        if (v1 == null && v2 == null) {
            return 0;
        }
        if (v1 == null) {
            return 1;
        }
        if (v2 == null) {
            return -1;
        }
        // The arguments are swapped to get descending order. BigDecimal.compareTo ignores scale,
        // so "1.0" equals "1". Decimals and values beyond long range still compare.
        return v2.compareTo(v1);
    }

    private static BigDecimal toNumber(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            // Surrounding spaces are allowed, so " 1700 " counts as 1700.
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
