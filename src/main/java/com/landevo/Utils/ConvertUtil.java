/*
 * Turns any object's text into a double, falling back to the caller's default.
 */
package com.landevo.Utils;

/**
 * 类型转换
 */
public class ConvertUtil {

    /**
     * 转成double，null、空串或不是数字时返回默认值
     */
    public static double convertToDouble(Object value, double defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        // Trimmed so a blank value such as "  " counts as empty and returns the default.
        String text = value.toString().trim();
        if (text.length() == 0) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
