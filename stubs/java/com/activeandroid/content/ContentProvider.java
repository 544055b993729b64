// Stand-in for the ActiveAndroid ORM (not served by any registry): content URIs of model tables and the provider that queries them.
package com.activeandroid.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;

/**
 * Registered in the manifest with the application's package name as authority. A URI's first
 * path segment is the table name.
 */
public class ContentProvider extends android.content.ContentProvider {

    /** content://<package>/<table>[/<id>] */
    public static Uri createUri(Class<? extends Model> type, Long id) {
        Uri.Builder uri = new Uri.Builder().scheme("content")
                .authority(Cache.getContext().getPackageName())
                .appendPath(Cache.getTableInfo(type).getTableName());
        if (id != null) {
            uri.appendPath(id.toString());
        }
        return uri.build();
    }

    /** Created at process start: opens the default database. */
    @Override
    public boolean onCreate() {
        ActiveAndroid.initialize(getContext(), false);
        return true;
    }

    /** Queries the URI's table; the cursor is notified of changes to that URI. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = Cache.openDatabase().query(uri.getPathSegments().get(0), projection, selection, selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd." + uri.getAuthority() + "." + uri.getPathSegments().get(0);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = Cache.openDatabase().insert(uri.getPathSegments().get(0), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = Cache.openDatabase().update(uri.getPathSegments().get(0), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = Cache.openDatabase().delete(uri.getPathSegments().get(0), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
