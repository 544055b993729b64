package com.velmeren.isskit.Helpers;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The app log: every line goes to logcat and, once set up, to a daily file
 * "iCRLog_<prefix><yyyy-MM-dd>.txt" in the files directory. Lines logged with a prefix (tag) that
 * is on the ignored list are dropped.
 */
public class LogManager {
    private static final String TAG = "iCR";
    private static final String LOG_FILE_NAME_FORMAT = "iCRLog_%s%s.txt";
    private static final String PERFORMANCE_PREFIX = "Performance";

    private static final SimpleDateFormat sFileDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static final SimpleDateFormat sLineDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    /**
     * Files are written by one background thread, in the order the lines were logged.
     */
    private static final ExecutorService sWriter = Executors.newSingleThreadExecutor();

    private static volatile String sLogsDir;
    private static volatile String sFilePrefix = "";
    private static volatile Set<String> sIgnoredPrefixes = new HashSet<>();

    public static void setup(Context context, String filePrefix, Collection<String> ignoredPrefixes) {
        File filesDir = context.getFilesDir();
        sLogsDir = filesDir != null ? filesDir.getPath() : null;
        sFilePrefix = filePrefix != null ? filePrefix : "";
        setIgnoredLogPrefixes(ignoredPrefixes);
    }

    public static void setIgnoredLogPrefixes(Collection<String> ignoredPrefixes) {
        sIgnoredPrefixes = ignoredPrefixes != null ? new HashSet<>(ignoredPrefixes) : new HashSet<>();
    }

    public static boolean isLogTagEnabled(String tag) {
        return !sIgnoredPrefixes.contains(tag);
    }

    public static void log(String format, Object... args) {
        write(format(format, args));
    }

    public static void log(Throwable throwable) {
        write(describe(throwable));
    }

    public static void log(Throwable throwable, String format, Object... args) {
        write(format(format, args) + " " + describe(throwable));
    }

    /**
     * The prefix is a tag string or the object that logs, shown by its simple description.
     */
    public static void logWithPrefix(Object prefix, String format, Object... args) {
        String prefixString = prefix instanceof String ? (String) prefix : getSimpleDescription(prefix);
        if (!isLogTagEnabled(prefixString)) {
            return;
        }
        write(String.format("[%s] %s", prefixString, format(format, args)));
    }

    public static void logWithPrefix(Object prefix, Throwable throwable) {
        logWithPrefix(prefix, "%s", describe(throwable));
    }

    public static void logWithPrefix(Object prefix, Throwable throwable, String format, Object... args) {
        logWithPrefix(prefix, "%s %s", format(format, args), describe(throwable));
    }

    public static void log(StackTraceElement[] stackTrace) {
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement element : stackTrace) {
            builder.append("\tat ").append(element).append('\n');
        }
        write(builder.toString());
    }

    public static void performanceLog(String format, Object... args) {
        logWithPrefix(PERFORMANCE_PREFIX, format, args);
    }

    public static void lineSeparator() {
        write("----------------------------------------");
    }

    /**
     * @return "SimpleClassName@hexHash", or "null"
     */
    public static String getSimpleDescription(Object object) {
        if (object == null) {
            return "null";
        }
        return object.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(object));
    }

    /**
     * Appends a time-stamped line to the file at the given path.
     */
    public static void logToFile(final String filePath, final String message) {
        final String line = timestamp() + " " + message;
        sWriter.execute(() -> append(filePath, line));
    }

    /**
     * Waits (at most 2 s) until the lines logged so far are in their files, e.g. before the
     * process exits.
     */
    public static void flushPendingLogs() {
        try {
            sWriter.submit(() -> { }).get(2, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.w(TAG, "Pending logs were not flushed: " + e);
        }
    }

    private static void write(String message) {
        Log.d(TAG, message);

        String logsDir = sLogsDir;
        if (logsDir == null) {
            return;
        }

        Date now = new Date();
        String fileName;
        synchronized (sFileDateFormat) {
            fileName = String.format(LOG_FILE_NAME_FORMAT, sFilePrefix, sFileDateFormat.format(now));
        }
        logToFile(logsDir + "/" + fileName, message);
    }

    private static void append(String filePath, String line) {
        try (FileWriter writer = new FileWriter(filePath, true)) {
            writer.write(line);
            writer.write('\n');
        } catch (IOException e) {
            Log.w(TAG, "Failed to write the log file " + filePath + ": " + e);
        }
    }

    private static String timestamp() {
        synchronized (sLineDateFormat) {
            return sLineDateFormat.format(new Date());
        }
    }

    /**
     * A message without arguments is taken as it is, so a '%' in it needs no escaping. A format
     * that does not match its arguments is logged with the arguments appended.
     */
    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(Locale.US, String.valueOf(format), args);
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder(String.valueOf(format));
            for (Object arg : args) {
                builder.append(' ').append(arg);
            }
            return builder.toString();
        }
    }

    private static String describe(Throwable throwable) {
        if (throwable == null) {
            return "null";
        }
        StringWriter stackTrace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stackTrace));
        return stackTrace.toString();
    }
}
