// Stand-in for the ActiveAndroid ORM (not served by any registry): base class of the stored entities.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.activeandroid.query.Select;
import com.activeandroid.util.Log;
import com.activeandroid.util.SQLiteUtils;

import java.lang.reflect.Field;
import java.util.Objects;

public abstract class Model {
    /** Row id; its column is named by @Table(id). */
    private Long mId = null;

    public final Long getId() {
        return mId;
    }

    public final String getTableName() {
        return Cache.getTableInfo(getClass()).getTableName();
    }

    /** Inserts the row, or updates it when it has an id; returns the id, or -1 when the write fails. */
    public final Long save() {
        TableInfo tableInfo = Cache.getTableInfo(getClass());
        String idName = tableInfo.getIdName();
        ContentValues values = new ContentValues();
        for (Field field : tableInfo.getFields()) {
            String column = tableInfo.getColumnName(field);
            if (column.equals(idName) || SQLiteUtils.getSqlType(field.getType()) == null) {
                continue;
            }
            Object value;
            try {
                value = SQLiteUtils.toSqlValue(field.get(this), field.getType());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Long || value instanceof Integer) {
                values.put(column, ((Number) value).longValue());
            } else if (value instanceof Double || value instanceof Float) {
                values.put(column, ((Number) value).doubleValue());
            } else {
                values.put(column, value.toString());
            }
        }
        try {
            if (mId != null) {
                int updated = Cache.openDatabase().update(tableInfo.getTableName(), values, idName + " = ?",
                        new String[]{mId.toString()});
                if (updated > 0) {
                    Cache.addEntity(this);
                    return mId;
                }
                values.put(idName, mId);
            }
            mId = Cache.openDatabase().insertOrThrow(tableInfo.getTableName(), null, values);
        } catch (SQLException e) {
            Log.e("Failed to save " + getClass().getSimpleName(), e);
            return -1L;
        }
        Cache.addEntity(this);
        return mId;
    }

    public final void delete() {
        TableInfo tableInfo = Cache.getTableInfo(getClass());
        Cache.openDatabase().delete(tableInfo.getTableName(), tableInfo.getIdName() + " = ?", new String[]{String.valueOf(mId)});
        Cache.removeEntity(this);
    }

    /** Sets each column field that the cursor has a column for; other fields stay as they are. */
    public final void loadFromCursor(Cursor cursor) {
        TableInfo tableInfo = Cache.getTableInfo(getClass());
        for (Field field : tableInfo.getFields()) {
            int index = cursor.getColumnIndex(tableInfo.getColumnName(field));
            if (index < 0 || SQLiteUtils.getSqlType(field.getType()) == null) {
                continue;
            }
            try {
                field.set(this, SQLiteUtils.readValue(cursor, index, field.getType()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot load " + field, e);
            }
        }
    }

    /** The row with this id, or null. */
    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where(Cache.getTableInfo(type).getIdName() + " = ?", id).executeSingle();
    }

    /** Rows are equal when they are the same row of the same table; unsaved entities only equal themselves. */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Model) || mId == null) {
            return false;
        }
        Model other = (Model) obj;
        return mId.equals(other.mId) && getTableName().equals(other.getTableName());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getTableName(), mId);
    }
}
