// Stand-in for the ActiveAndroid ORM (not served by any registry): table DDL and the Java <-> SQLite value mapping.
package com.activeandroid.util;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;

import com.activeandroid.Cache;
import com.activeandroid.TableInfo;
import com.activeandroid.annotation.Column;
import com.activeandroid.serializer.TypeSerializer;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public final class SQLiteUtils {
    private SQLiteUtils() {
    }

    /** "CREATE TABLE IF NOT EXISTS" with the id column first; fields of a type with no SQLite mapping are left out. */
    public static String createTableDefinition(TableInfo tableInfo) {
        List<String> definitions = new ArrayList<>();
        for (Field field : tableInfo.getFields()) {
            String name = tableInfo.getColumnName(field);
            if (name.equals(tableInfo.getIdName())) {
                definitions.add(0, name + " INTEGER PRIMARY KEY AUTOINCREMENT");
                continue;
            }
            String type = getSqlType(field.getType());
            if (type == null) {
                Log.e("Column left out", new IllegalArgumentException("No SQLite type for " + field));
                continue;
            }
            Column column = field.getAnnotation(Column.class);
            definitions.add(name + " " + type + (column.notNull() ? " NOT NULL" : "") + (column.unique() ? " UNIQUE" : ""));
        }
        return String.format("CREATE TABLE IF NOT EXISTS %s (%s);", tableInfo.getTableName(), String.join(", ", definitions));
    }

    /** One "CREATE INDEX IF NOT EXISTS" per @Column(index = true) field. */
    public static List<String> createIndexDefinitions(TableInfo tableInfo) {
        List<String> definitions = new ArrayList<>();
        for (Field field : tableInfo.getFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column != null && column.index() && getSqlType(field.getType()) != null) {
                String table = tableInfo.getTableName();
                String name = tableInfo.getColumnName(field);
                definitions.add(String.format("CREATE INDEX IF NOT EXISTS index_%s_%s ON %s (%s);", table, name, table, name));
            }
        }
        return definitions;
    }

    /** INTEGER, REAL or TEXT for a field type (through its registered serializer, if any), or null. */
    public static String getSqlType(Class<?> type) {
        TypeSerializer serializer = Cache.getTypeSerializer(type);
        if (serializer != null) {
            type = serializer.getSerializedType();
        }
        if (type == Integer.class || type == int.class || type == Long.class || type == long.class
                || type == Boolean.class || type == boolean.class || Date.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        if (type == Double.class || type == double.class || type == Float.class || type == float.class) {
            return "REAL";
        }
        return type == String.class ? "TEXT" : null;
    }

    /**
     * The value SQLite stores for a value of the given declared type: serialized by the type's
     * serializer, booleans as 1 or 0, dates as epoch milliseconds.
     */
    public static Object toSqlValue(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        TypeSerializer serializer = Cache.getTypeSerializer(type);
        if (serializer != null) {
            value = serializer.serialize(value);
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        return value;
    }

    /** Arguments in the form toSqlValue gives, for binding. */
    public static Object[] toSqlValues(List<Object> arguments) {
        Object[] values = new Object[arguments.size()];
        for (int i = 0; i < values.length; i++) {
            Object argument = arguments.get(i);
            values[i] = toSqlValue(argument, argument == null ? Object.class : argument.getClass());
        }
        return values;
    }

    /**
     * Reads column {@code index} as a value of the declared field type; NULL gives null, or zero
     * and false for primitives.
     */
    public static Object readValue(Cursor cursor, int index, Class<?> type) throws ReflectiveOperationException {
        if (cursor.isNull(index)) {
            return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : null;
        }
        TypeSerializer serializer = Cache.getTypeSerializer(type);
        Class<?> stored = serializer != null ? serializer.getSerializedType() : type;
        Object value;
        if (stored == Integer.class || stored == int.class) {
            value = cursor.getInt(index);
        } else if (stored == Long.class || stored == long.class) {
            value = cursor.getLong(index);
        } else if (stored == Boolean.class || stored == boolean.class) {
            value = cursor.getLong(index) != 0;
        } else if (stored == Double.class || stored == double.class) {
            value = cursor.getDouble(index);
        } else if (stored == Float.class || stored == float.class) {
            value = cursor.getFloat(index);
        } else if (Date.class.isAssignableFrom(stored)) {
            value = stored.getConstructor(long.class).newInstance(cursor.getLong(index));
        } else {
            value = cursor.getString(index);
        }
        return serializer != null ? serializer.deserialize(value) : value;
    }

    /** Runs a query with typed bound arguments (numbers compare as numbers, also against expressions). */
    public static Cursor rawQuery(String sql, Object[] arguments, boolean loggable) {
        if (loggable) {
            Log.v("%s %s", sql, Arrays.toString(arguments));
        }
        return Cache.openDatabase().rawQueryWithFactory((db, driver, editTable, query) -> {
            for (int i = 0; i < arguments.length; i++) {
                DatabaseUtils.bindObjectToProgram(query, i + 1, arguments[i]);
            }
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null);
    }

    public static void execSql(String sql, Object[] arguments, boolean loggable) {
        if (loggable) {
            Log.v("%s %s", sql, Arrays.toString(arguments));
        }
        Cache.openDatabase().execSQL(sql, arguments);
    }
}
