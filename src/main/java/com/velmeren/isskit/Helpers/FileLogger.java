/*
 * Appends "type: message" lines to a named file in the directory from AssetManager.getFilesDir,
 * through LogManager.logToFile; setLogFileName switches the target between calls.
 */
package com.velmeren.isskit.Helpers;

public class FileLogger {
    private String mLogFileName;

    public FileLogger(String logFileName) {
        mLogFileName = logFileName;
    }

    public void setLogFileName(String logFileName) {
        mLogFileName = logFileName;
    }

    private String getLogFileName() {
        return mLogFileName;
    }

    public void log(String logType, String message) {
        String logFileName = getLogFileName();
        // Type "E" and message "boom" write "E: boom" to that directory plus "/" plus the file
        // name.
        LogManager.logToFile(getLogsDir() + "/" + logFileName, logType + ": " + message);
    }

    public static String getLogsDir() {
        return AssetManager.getFilesDir();
    }
}
