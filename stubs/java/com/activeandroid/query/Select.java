// Stand-in for the ActiveAndroid ORM (not served by any registry): start of a SELECT query.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    private final String[] mColumns;
    private boolean mDistinct;

    /** The result columns; none means every column of the queried table. */
    public Select(String... columns) {
        mColumns = columns;
    }

    public Select distinct() {
        mDistinct = true;
        return this;
    }

    public From from(Class<? extends Model> table) {
        return new From(table, this);
    }

    String toSql(String tableOrAlias) {
        String columns = mColumns.length == 0 ? tableOrAlias + ".*" : String.join(", ", mColumns);
        return "SELECT " + (mDistinct ? "DISTINCT " : "") + columns;
    }
}
