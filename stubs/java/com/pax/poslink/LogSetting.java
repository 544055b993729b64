// Stand-in for PAX POSLink (not served by any registry): log settings; the stand-in link writes no log.
package com.pax.poslink;

public class LogSetting {
    public enum LOGLEVEL { DEBUG }

    public static void setLogMode(boolean enabled) {
    }

    public static void setLevel(LOGLEVEL level) {
    }

    public static void setOutputPath(String path) {
    }
}
