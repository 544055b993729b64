// Stand-in for the ActiveAndroid ORM (not served by any registry): reads the application's manifest meta-data.
package com.activeandroid.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class ReflectionUtils {
    private ReflectionUtils() {
    }

    /** The value of the application's {@code <meta-data>} entry {@code name}, or null. */
    @SuppressWarnings("unchecked")
    public static <T> T getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : (T) info.metaData.get(name);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Failed to read meta-data " + name, e);
            return null;
        }
    }
}
