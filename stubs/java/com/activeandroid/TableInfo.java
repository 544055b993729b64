// Stand-in for the ActiveAndroid ORM (not served by any registry): the table and columns of a Model subclass.
package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
    private final String mTableName;
    private final String mIdName;
    private final Field[] mFields;
    private final Map<Field, String> mColumnNames = new LinkedHashMap<>();

    /**
     * Columns are the @Column fields of the class and its superclasses, superclass fields first,
     * after the id column that Model's own field mId maps to. The table comes from the nearest
     * @Table, so a subclass without one shares its parent's table.
     */
    TableInfo(Class<? extends Model> type) {
        Table table = null;
        for (Class<?> c = type; table == null && c != Model.class; c = c.getSuperclass()) {
            table = c.getAnnotation(Table.class);
        }
        mTableName = table != null ? table.name() : type.getSimpleName();
        mIdName = table != null ? table.id() : "Id";

        Map<String, Field> byColumn = new LinkedHashMap<>();
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            hierarchy.add(c);
        }
        Collections.reverse(hierarchy);
        try {
            byColumn.put(mIdName, Model.class.getDeclaredField("mId"));
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null) {
                    // A field that hides an inherited one of the same column replaces it.
                    byColumn.put(column.name().isEmpty() ? field.getName() : column.name(), field);
                }
            }
        }
        for (Map.Entry<String, Field> entry : byColumn.entrySet()) {
            entry.getValue().setAccessible(true);
            mColumnNames.put(entry.getValue(), entry.getKey());
        }
        mFields = mColumnNames.keySet().toArray(new Field[0]);
    }

    public String getTableName() {
        return mTableName;
    }

    public String getIdName() {
        return mIdName;
    }

    public Field[] getFields() {
        return mFields;
    }

    public String getColumnName(Field field) {
        return mColumnNames.get(field);
    }
}
