/*
 * Defines a state-machine state typed on TapToPayEvent that takes no constructor inputs and has
 * its behaviour supplied natively. The static initialiser loads the library before running native
 * static setup. Each instance then passes through native array building, superclass construction
 * and native binding, in that order.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal;

import com.adyen.ipp.core.machine.DefaultAdyenState;
import com.adyen.ipp.t2p.mvi.statemachine.TapToPayEvent;

import ipp_pttp.Loader;
import ipp_pttp.Value;

import ru.nsk.kstatemachine.state.ChildMode;

public final class KernelCardParentState extends DefaultAdyenState<TapToPayEvent> implements TapToPayInternalState.KernelCardParentState {

    public static KernelCardParentState instance;

    static {
        System.loadLibrary("ipp_pttp");
        Loader.l(902915716);
        $ipp_pttp$COI();
    }

    public KernelCardParentState() {

        this($ipp_pttp$Bce2ac834());
    }

    // bindInput carries the super constructor arguments and is handed back for native binding.
    private KernelCardParentState(Object[] bindInput) {
        // An array with fewer than three entries throws ArrayIndexOutOfBoundsException here,
        // before the superclass is built.
        super((String) bindInput[2], (ChildMode) bindInput[0]);
        $ipp_pttp$Ece2ac834(this, bindInput);
    }

    @Override
    public final native boolean i();

    private static native Object[] $ipp_pttp$Bce2ac834();

    // Native static initialisation of this class.
    private static native void $ipp_pttp$COI();

    private static native void $ipp_pttp$Ece2ac834(Object instance, Object bindInput);
}
