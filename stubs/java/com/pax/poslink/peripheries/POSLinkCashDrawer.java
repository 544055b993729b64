// Stand-in for PAX POSLink peripheries (not served by any registry): the built-in cash drawer, which is not there.
package com.pax.poslink.peripheries;

import android.content.Context;

public class POSLinkCashDrawer {
    private static final POSLinkCashDrawer sInstance = new POSLinkCashDrawer();

    public static POSLinkCashDrawer getInstance(Context context) {
        return sInstance;
    }

    public ProcessResult open() {
        return new ProcessResult(ProcessResult.CODE_NOT_CONNECTED, "Cash drawer not connected");
    }
}
