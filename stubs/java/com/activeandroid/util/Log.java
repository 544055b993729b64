// Stand-in for the ActiveAndroid ORM (not served by any registry): the ORM's log, optionally handed to an external logger.
package com.activeandroid.util;

public final class Log {
    private static final String TAG = "ActiveAndroid";

    private static volatile boolean sEnabled;
    private static volatile ExternalLogger sExternalLogger;

    public interface ExternalLogger {
        void v(String msg);

        void v(String msg, Object... args);

        void e(String msg, Throwable exception);
    }

    private Log() {
    }

    /** Verbose output (the SQL that runs) is written only while enabled; errors always are. */
    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void setExternalLogger(ExternalLogger logger) {
        sExternalLogger = logger;
    }

    public static void v(String msg) {
        if (!sEnabled) {
            return;
        }
        ExternalLogger logger = sExternalLogger;
        if (logger != null) {
            logger.v(msg);
        } else {
            android.util.Log.v(TAG, msg);
        }
    }

    public static void v(String msg, Object... args) {
        if (!sEnabled) {
            return;
        }
        ExternalLogger logger = sExternalLogger;
        if (logger != null) {
            logger.v(msg, args);
        } else {
            android.util.Log.v(TAG, String.format(msg, args));
        }
    }

    public static void e(String msg, Throwable exception) {
        ExternalLogger logger = sExternalLogger;
        if (logger != null) {
            logger.e(msg, exception);
        } else {
            android.util.Log.e(TAG, msg, exception);
        }
    }
}
