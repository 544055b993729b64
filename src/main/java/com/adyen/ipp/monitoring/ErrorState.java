/*
 * ResultBase subtype carrying a BaseRecord error, built in two steps. The public constructor hands
 * the record to a native call that returns an array. The private constructor runs super() and then
 * gives that array, with this instance, to a second native call.
 */
package com.adyen.ipp.monitoring;

import ipp_maa.Loader;

public final class ErrorState extends ResultBase {
    public BaseRecord error;

    static {
        Loader.l(-1635631353);
    }

    private static native Object[] $ipp_maa$B47d493c3(BaseRecord baseRecord);

    private static native void $ipp_maa$E47d493c3(Object target, Object values);

    public ErrorState(BaseRecord baseRecord) {
        this($ipp_maa$B47d493c3(baseRecord));
    }

    private ErrorState(Object[] objectArray) {
        super();
        $ipp_maa$E47d493c3(this, objectArray);
    }

    @Override
    public final native String toString();

    @Override
    public final native int hashCode();

    @Override
    public final native boolean equals(Object other);
}
