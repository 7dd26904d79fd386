package com.selvarix.qqemotion.db;

import android.database.Cursor;

import java.util.List;

/**
 * 数据库读写的小工具
 */
public class DBUtils {

    /**
     * 按类型读出一列的值，数值列为 NULL 时读作 0，布尔值存为 0/1
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValueFromCursor(Cursor cursor, String column, Class<T> type) {
        int index = cursor.getColumnIndexOrThrow(column);
        Object value;
        if (String.class.equals(type)) {
            value = cursor.getString(index);
        } else if (Long.class.equals(type)) {
            value = cursor.getLong(index);
        } else if (Integer.class.equals(type)) {
            value = cursor.getInt(index);
        } else if (Boolean.class.equals(type)) {
            value = cursor.getInt(index) != 0;
        } else if (Byte.class.equals(type)) {
            value = (byte) cursor.getInt(index);
        } else if (Short.class.equals(type)) {
            value = cursor.getShort(index);
        } else if (Float.class.equals(type)) {
            value = cursor.getFloat(index);
        } else if (Double.class.equals(type)) {
            value = cursor.getDouble(index);
        } else {
            throw new IllegalArgumentException("unsupported type " + type);
        }
        return (T) value;
    }

    /**
     * n 个占位符，如 n=3 时为 "?,?,?"
     */
    public static String makePlaceholders(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    public static String[] convertToStringArray(List<Long> ids) {
        String[] result = new String[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = String.valueOf(ids.get(i));
        }
        return result;
    }
}
