/*
 * BaseRecord subclass carrying a MonitoringError, with native equality, hashing and text form.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.maa.api.model.MonitoringError;

import ipp_maa.Loader;
import ipp_maa.Value;

public final class MonitoringFailure extends BaseRecord {

    public MonitoringError error;

    private static native Object[] $ipp_maa$B58973225(MonitoringError error);
    private static native void $ipp_maa$E58973225(Object target, Object state);

    @Override
    public final native boolean equals(Object other);

    @Override
    public final native int hashCode();

    @Override
    public final native String toString();

    public MonitoringFailure(MonitoringError error) {
        this($ipp_maa$B58973225(error));
    }

    /**
     * state[0] from the native builder must be a Value. Its int field i goes to the BaseRecord
     * constructor, and then the finishing call applies the array to this object.
     */
    private MonitoringFailure(Object[] state) {
        super(((Value) state[0]).i);
        $ipp_maa$E58973225(this, state);
    }

    static {
        Loader.l(-969462996);
    }
}
