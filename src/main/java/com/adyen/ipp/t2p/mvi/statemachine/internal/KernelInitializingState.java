/*
 * A singleton-style initialising state over TapToPayEvent. The static block loads the native
 * library, registers the class and runs a native class initialiser. The no-argument constructor
 * takes its superclass name and child mode from a native array, and its only own behaviour, i(),
 * is native.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal;

import com.adyen.ipp.core.machine.DefaultAdyenState;
import com.adyen.ipp.t2p.mvi.statemachine.TapToPayEvent;

import ipp_pttp.Loader;
import ipp_pttp.Value;

import ru.nsk.kstatemachine.state.ChildMode;

public final class KernelInitializingState extends DefaultAdyenState<TapToPayEvent>
        implements TapToPayInternalState.KernelInitializingState {
    public static KernelInitializingState INSTANCE;

    static {
        System.loadLibrary("ipp_pttp");
        Loader.l(-710679506);
        $ipp_pttp$COI();
    }

    private static native Object[] $ipp_pttp$Bce7f553a();

    private static native void $ipp_pttp$COI();

    private static native void $ipp_pttp$Ece7f553a(Object state, Object args);

    public KernelInitializingState() {
        // Superclass arguments are supplied by native code.
        this($ipp_pttp$Bce7f553a());
    }

    private KernelInitializingState(Object[] args) {
        super((String) args[2], (ChildMode) args[0]);
        // The object passed here is already past its superclass constructor, so the native side
        // sees a fully built base state.
        $ipp_pttp$Ece7f553a(this, args);
    }

    @Override
    public final native boolean i();
}
