// Stand-in for the card-vault SDK's logger switch (not in the tree, not served): when on, the form logs what it does.
package com.torsadex.vgscollect;

import android.util.Log;

public class VGSCollectLogger {
    private static boolean enabled;

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void log(String message) {
        if (enabled) {
            Log.d("VGSCollect", message);
        }
    }
}
