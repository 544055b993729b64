// Stand-in for the Flytech system service (not served by any registry): only a Flytech device's system hands one out; nothing else makes one.
package com.flytech.core.coordination;

public abstract class CoordinationManager {
    public abstract void showNaviBar(boolean show, boolean persist);

    public abstract void showStatusBar(boolean show, boolean persist);
}
