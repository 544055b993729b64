// Stand-in for Epson ePOS2 (not served by any registry): there is no Epson device to find here, so a discovery reports nothing.
package com.epson.epos2.discovery;

import android.content.Context;

public class Discovery {
    public static final int TYPE_PRINTER = 1;
    public static final int FILTER_NAME = 0;

    public static void start(Context context, FilterOption filter, DiscoveryListener listener) {
    }

    public static void stop() {
    }
}
