/*
 * Defines a state-machine state typed on KernelCardRemovedEvent whose methods are all native and
 * whose public constructor takes nothing. Loading the class loads the library and runs native
 * static setup. Constructing it runs the native builder, the superclass constructor and the native
 * binder in turn.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal;

import com.adyen.ipp.api.internal.payment.model.AdyenAmount;
import com.adyen.ipp.api.internal.payment.model.TransactionType;
import com.adyen.ipp.core.machine.DefaultAdyenState;

import ipp_pttp.Loader;
import ipp_pttp.Value;

import ru.nsk.kstatemachine.state.ChildMode;

public final class KernelCardRemovedState extends DefaultAdyenState<TapToPayInternalEvent.KernelCardRemovedEvent>
        implements TapToPayInternalState.KernelCardRemovedState {

    public static KernelCardRemovedState instance;

    static {
        // If the library is missing, UnsatisfiedLinkError escapes this initialiser, the class is
        // marked unusable and any later use of it fails with NoClassDefFoundError.
        System.loadLibrary("ipp_pttp");
        Loader.l(45503043);
        $ipp_pttp$COI();
    }

    public KernelCardRemovedState() {

        this($ipp_pttp$Bce38dfb5());
    }

    // bindInput carries the super constructor arguments and is handed back for native binding.
    private KernelCardRemovedState(Object[] bindInput) {
        super((String) bindInput[2], (ChildMode) bindInput[0]);
        $ipp_pttp$Ece38dfb5(this, bindInput);
    }

    @Override
    public final native TransactionType g();

    @Override
    public final native AdyenAmount h();

    @Override
    public final native boolean i();

    private static native Object[] $ipp_pttp$Bce38dfb5();

    // Native static initialisation of this class.
    private static native void $ipp_pttp$COI();

    private static native void $ipp_pttp$Ece38dfb5(Object instance, Object bindInput);
}
