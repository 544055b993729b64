// Stand-in for the ActiveAndroid ORM (not served by any registry): an UPDATE statement on a model's table.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.util.SQLiteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Update {
    private final Class<? extends Model> mTable;
    private String mSet;
    private String mWhere;
    private final List<Object> mSetArguments = new ArrayList<>();
    private final List<Object> mWhereArguments = new ArrayList<>();

    public Update(Class<? extends Model> table) {
        mTable = table;
    }

    /**
     * This stub's set returns the Update itself, whereas ActiveAndroid's set returns a separate
     * Set object that carries where and execute.
     */
    public Update set(String set, Object... args) {
        mSet = set;
        mSetArguments.clear();
        if (args != null) {
            mSetArguments.addAll(Arrays.asList(args));
        }
        return this;
    }

    public Update where(String where, Object... args) {
        mWhere = where;
        mWhereArguments.clear();
        if (args != null) {
            mWhereArguments.addAll(Arrays.asList(args));
        }
        return this;
    }

    private String toSql() {
        return "UPDATE " + Cache.getTableInfo(mTable).getTableName() + " SET " + mSet + (mWhere != null ? " WHERE " + mWhere : "");
    }

    public void execute() {
        List<Object> arguments = new ArrayList<>(mSetArguments);
        arguments.addAll(mWhereArguments);
        SQLiteUtils.execSql(toSql(), SQLiteUtils.toSqlValues(arguments), true);
    }
}
