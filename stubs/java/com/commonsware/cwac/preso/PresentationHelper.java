// Stand-in for CWAC Presentation (not served by any registry): the listener told when a secondary display comes and goes.
package com.commonsware.cwac.preso;

import android.view.Display;

public class PresentationHelper {
    public interface Listener {
        void showPreso(Display display);

        void clearPreso(boolean showAnyway);
    }
}
