// Stand-in for CWAC Presentation (not served by any registry): follows the presentation displays (a second screen) with
// Android's DisplayManager while its owner is resumed, and tells its listener when one is there and when it goes.
package com.commonsware.cwac.preso;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

public class PresentationHelper implements DisplayManager.DisplayListener {
    public interface Listener {
        void showPreso(Display display);

        void clearPreso(boolean showAnyway);
    }

    private final Context context;
    private final Listener listener;
    private Display shown;

    public PresentationHelper(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Shows the presentation display's content again (the owner may have missed it while paused) and follows the displays. */
    public void onResume() {
        shown = null;
        route();
        displayManager().registerDisplayListener(this, null);
    }

    /** Stops following the displays; what is shown stays until the owner resumes. */
    public void onPause() {
        displayManager().unregisterDisplayListener(this);
    }

    @Override
    public void onDisplayAdded(int displayId) {
        route();
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        route();
    }

    @Override
    public void onDisplayChanged(int displayId) {
        route();
    }

    private DisplayManager displayManager() {
        return (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
    }

    /** The first presentation display is shown when it is not already; without one, a shown one is cleared. */
    private void route() {
        Display[] displays = displayManager().getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        Display display = displays.length > 0 ? displays[0] : null;
        if (display == null && shown != null) {
            listener.clearPreso(false);
        } else if (display != null && (shown == null || shown.getDisplayId() != display.getDisplayId())) {
            listener.showPreso(display);
        }
        shown = display;
    }
}
