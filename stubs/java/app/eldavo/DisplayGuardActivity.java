// Stand-in for the secure PIN display's host activity (not in the tree, not served): answers the screen-state checks from Android; the protected runtime that would consume the queued touches is not here, so they are dropped.
package app.eldavo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

class DisplayGuardActivity extends Activity {

    static Point getDisplaySize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    static boolean isFlagSecureEnabled(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    static boolean isDeveloperModeEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
    }

    /** Screenshots can be taken unless the context is an activity whose window is secure. */
    static boolean isScreenshotCapable(Context context) {
        return !(context instanceof Activity && isFlagSecureEnabled((Activity) context));
    }

    static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled();
    }

    void refreshSecureState() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    void queueEvent(int type, int x, int y, long timestamp) {
    }
}
