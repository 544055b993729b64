// Stand-in for PAX POSLink (not served by any registry): library start-up; the stand-in has nothing to start.
package com.pax.poslink;

import android.content.Context;

public class POSLinkAndroid {
    public static void init(Context context) {
    }
}
