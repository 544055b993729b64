// Stand-in for the terminal SDK's system helpers (not in the tree, not served): reads an Android system property, "" when it is not set.
package com.brivetor.device;

import java.lang.reflect.Method;

class MiscUtils {

    static String getSysProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }
}
