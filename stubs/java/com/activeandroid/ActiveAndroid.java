// Stand-in for the ActiveAndroid ORM (not served by any registry): opens and closes the database and runs raw SQL.
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.util.Log;

public final class ActiveAndroid {
    private ActiveAndroid() {
    }

    /** Initializes with the manifest's AA_DB_NAME and AA_DB_VERSION and all model classes, unless already initialized. */
    public static void initialize(Context context, boolean loggingEnabled) {
        initialize(new Configuration.Builder(context).create(), loggingEnabled);
    }

    /**
     * Opens the configured database, creating the tables of its model classes; while initialized
     * this only switches logging.
     */
    public static void initialize(Configuration configuration, boolean loggingEnabled) {
        Log.setEnabled(loggingEnabled);
        if (!Cache.isInitialized()) {
            Log.setExternalLogger(configuration.externalLogger);
        }
        Cache.initialize(configuration);
    }

    public static void dispose() {
        Cache.dispose();
    }

    public static SQLiteDatabase getDatabase() {
        return Cache.openDatabase();
    }

    public static void beginTransaction() {
        Cache.openDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Cache.openDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Cache.openDatabase().endTransaction();
    }

    public static void execSQL(String sql) {
        Log.v(sql);
        Cache.openDatabase().execSQL(sql);
    }

    public static Cursor rawQuery(String sql, String[] selectionArgs) {
        Log.v(sql);
        return Cache.openDatabase().rawQuery(sql, selectionArgs);
    }
}
