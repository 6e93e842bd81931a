/*
 * Routes every read and write to one of two private preference files through a pair of private
 * helpers, which pick the typed SharedPreferences call from the runtime class of a value. The
 * public methods differ only in which file they name, so the same key can hold separate values in
 * each file. Writes go through apply, which updates the in-memory copy at once and saves to disk
 * in the background, so a get right after a put already sees the new value.
 */
package com.landevo.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的封装，值的类型由传入的值或默认值决定（String、Integer、Boolean、Float、Long）。
 * get/put 存用户资料，退出登录时 clear 会清空；getN/putN 存登录标记、用户id和新手引导标记，
 * clear 不会清空，只能用 removeN 单个删除。
 */
public class SP {

    /**
     * 用户资料（昵称、签名、邮箱、手机号、权限等级等）
     */
    private static final String FILE_NAME = "user_info";
    /**
     * 退出登录后仍保留的数据（登录标记 login、用户id landevo、新手引导标记）
     */
    private static final String FILE_NAME_N = "app_info";

    public static void put(Context context, String key, Object object) {
        put(context, FILE_NAME, key, object);
    }

    public static Object get(Context context, String key, Object defaultObject) {
        return get(context, FILE_NAME, key, defaultObject);
    }

    public static void putN(Context context, String key, Object object) {
        put(context, FILE_NAME_N, key, object);
    }

    public static Object getN(Context context, String key, Object defaultObject) {
        return get(context, FILE_NAME_N, key, defaultObject);
    }

    public static void removeN(Context context, String key) {
        context.getSharedPreferences(FILE_NAME_N, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /**
     * 清除用户资料
     */
    public static void clear(Context context) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Types are checked in a fixed order. Any other non-null type, for example a Double 1.5, falls
     * to the last branch and is stored as the string "1.5", so it can only be read back with a
     * String default.
     */
    private static void put(Context context, String fileName, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object == null) {
            // A null value leaves no entry, so the next read returns the caller's default.
            editor.remove(key);
        } else {
            editor.putString(key, object.toString());
        }
        // apply is used for every branch, the null removal included, so no write reports whether
        // the disk save worked.
        editor.apply();
    }

    /**
     * The default value's type picks the getter, so callers cast the result to that type.
     */
    private static Object get(Context context, String fileName, String key, Object defaultObject) {
        // Reading a key with a default of another type than the one stored makes SharedPreferences
        // throw ClassCastException; a key saved as Integer 3 and read with default "" fails here.
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default, or one of a type not listed such as Double, returns null without reading
        // the file, so the caller's cast receives null.
        return null;
    }
}
