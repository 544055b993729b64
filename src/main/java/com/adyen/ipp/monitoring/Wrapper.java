/*
 * A Source built from one MonitorParams that returns a MonitorParams from its native a method;
 * equals, hashCode and toString are native too.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

public final class Wrapper implements Source {
    public MonitorParams inner;

    static {
        Loader.l(1068490806);
    }

    private static native Object[] $ipp_maa$B8574b75e(MonitorParams inner);

    private static native void $ipp_maa$E8574b75e(Object instance, Object values);

    public Wrapper(MonitorParams inner) {
        // No Java line assigns inner; the argument goes to the first native step, whose array the
        // second receives with this.
        Object[] values = $ipp_maa$B8574b75e(inner);
        $ipp_maa$E8574b75e(this, values);
    }

    @Override
    public final native MonitorParams a();

    @Override
    public final native boolean equals(Object other);

    @Override
    public final native int hashCode();

    @Override
    public final native String toString();
}
