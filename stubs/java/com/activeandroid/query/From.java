// Stand-in for the ActiveAndroid ORM (not served by any registry): the table, joins and clauses of a SELECT or DELETE.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;
import com.activeandroid.util.SQLiteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Clauses are kept as given: where, and and or append to one WHERE text in call order (where and
 * and with AND, or with OR, the first with neither), so a parenthesis may open in one call and
 * close in the next. Joins go before the WHERE whatever the call order. as names the table or
 * join added last, on gives the last join its condition. orderBy, groupBy and limit replace an
 * earlier value.
 */
public final class From {
    private final Class<? extends Model> mType;
    private final Select mSelect;
    private String mAlias;
    private final List<String[]> mJoins = new ArrayList<>();
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArguments = new ArrayList<>();
    private String mGroupBy;
    private String mOrderBy;
    private String mLimit;
    private boolean mLoggable = true;

    /** select is null for a DELETE. */
    From(Class<? extends Model> type, Select select) {
        mType = type;
        mSelect = select;
    }

    public From as(String alias) {
        if (mJoins.isEmpty()) {
            mAlias = alias;
        } else {
            mJoins.get(mJoins.size() - 1)[2] = alias;
        }
        return this;
    }

    public From join(Class<? extends Model> table) {
        return addJoin("JOIN", table);
    }

    public From leftJoin(Class<? extends Model> table) {
        return addJoin("LEFT JOIN", table);
    }

    public From innerJoin(Class<? extends Model> table) {
        return addJoin("INNER JOIN", table);
    }

    private From addJoin(String kind, Class<? extends Model> table) {
        mJoins.add(new String[]{kind, Cache.getTableInfo(table).getTableName(), null, null});
        return this;
    }

    public From on(String on) {
        mJoins.get(mJoins.size() - 1)[3] = on;
        return this;
    }

    public From where(String clause, Object... args) {
        return and(clause, args);
    }

    public From and(String clause, Object... args) {
        return addClause("AND", clause, args);
    }

    public From or(String clause, Object... args) {
        return addClause("OR", clause, args);
    }

    private From addClause(String operator, String clause, Object[] args) {
        if (mWhere.length() > 0) {
            mWhere.append(' ').append(operator).append(' ');
        }
        mWhere.append(clause);
        if (args != null) {
            mArguments.addAll(Arrays.asList(args));
        }
        return this;
    }

    public From groupBy(String groupBy) {
        mGroupBy = groupBy;
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        return limit(String.valueOf(limit));
    }

    public From limit(String limit) {
        mLimit = limit;
        return this;
    }

    /** false keeps this query's SQL out of the log (for queries that poll). */
    public From isLoggable(boolean loggable) {
        mLoggable = loggable;
        return this;
    }

    public String toSql() {
        return toSql(mLimit);
    }

    private String toSql(String limit) {
        String table = Cache.getTableInfo(mType).getTableName();
        if (mSelect == null) {
            return "DELETE FROM " + table + (mWhere.length() > 0 ? " WHERE " + mWhere : "");
        }
        StringBuilder sql = new StringBuilder(mSelect.toSql(mAlias != null ? mAlias : table)).append(" FROM ").append(table);
        if (mAlias != null) {
            sql.append(" AS ").append(mAlias);
        }
        for (String[] join : mJoins) {
            sql.append(' ').append(join[0]).append(' ').append(join[1]);
            if (join[2] != null) {
                sql.append(" AS ").append(join[2]);
            }
            if (join[3] != null) {
                sql.append(" ON ").append(join[3]);
            }
        }
        if (mWhere.length() > 0) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (mGroupBy != null) {
            sql.append(" GROUP BY ").append(mGroupBy);
        }
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    /** The bound values as strings, in the form they are stored (booleans 1/0, dates in epoch milliseconds). */
    public String[] getArguments() {
        Object[] values = SQLiteUtils.toSqlValues(mArguments);
        String[] arguments = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            arguments[i] = values[i] == null ? null : values[i].toString();
        }
        return arguments;
    }

    /** The rows as entities of the queried class; a DELETE deletes and gives an empty list. */
    public <T extends Model> List<T> execute() {
        if (mSelect == null) {
            SQLiteUtils.execSql(toSql(), SQLiteUtils.toSqlValues(mArguments), mLoggable);
            return Collections.emptyList();
        }
        return load(toSql());
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = load(toSql(mLimit != null ? mLimit : "1"));
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count() {
        try (Cursor cursor = query("SELECT COUNT(*) FROM (" + toSql() + ")")) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public boolean exists() {
        try (Cursor cursor = query("SELECT EXISTS (" + toSql() + ")")) {
            return cursor.moveToFirst() && cursor.getInt(0) != 0;
        }
    }

    private Cursor query(String sql) {
        return SQLiteUtils.rawQuery(sql, SQLiteUtils.toSqlValues(mArguments), mLoggable);
    }

    /** A row whose entity is already loaded refreshes that instance, so each row has one instance in use. */
    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> load(String sql) {
        TableInfo tableInfo = Cache.getTableInfo(mType);
        List<T> entities = new ArrayList<>();
        try (Cursor cursor = query(sql)) {
            int idIndex = cursor.getColumnIndex(tableInfo.getIdName());
            while (cursor.moveToNext()) {
                Long id = idIndex < 0 || cursor.isNull(idIndex) ? null : cursor.getLong(idIndex);
                Model entity = id == null ? null : Cache.getEntity(mType, id);
                if (entity == null) {
                    entity = mType.getDeclaredConstructor().newInstance();
                }
                entity.loadFromCursor(cursor);
                if (id != null) {
                    Cache.addEntity(entity);
                }
                entities.add((T) entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + mType, e);
        }
        return entities;
    }
}
