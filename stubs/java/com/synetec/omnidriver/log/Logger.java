// Stand-in for the OmniDriver SDK's logger (not in the tree, not served): writes to the Android log under the given tag.
package com.synetec.omnidriver.log;

import android.util.Log;

public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }

    public void error(String message) {
        Log.e(tag, message);
    }

    public void fatal(String message) {
        Log.wtf(tag, message);
    }
}
