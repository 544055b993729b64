/*
 * Defines a state-machine state typed on KernelCardRequestedEvent, with no constructor inputs and
 * only native methods. Class initialisation loads the library and then calls the native static
 * initialiser. Every instance is made by building an argument array natively, passing two of its
 * entries to the superclass and handing the instance back for binding.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal;

import com.adyen.ipp.api.internal.payment.model.AdyenAmount;
import com.adyen.ipp.api.internal.payment.model.TransactionType;
import com.adyen.ipp.core.machine.DefaultAdyenState;

import ipp_pttp.Loader;
import ipp_pttp.Value;

import ru.nsk.kstatemachine.state.ChildMode;

public final class KernelCardRequestedState extends DefaultAdyenState<TapToPayInternalEvent.KernelCardRequestedEvent>
        implements TapToPayInternalState.KernelCardRequestedState {

    public static KernelCardRequestedState instance;

    static {
        System.loadLibrary("ipp_pttp");
        Loader.l(-216234123);
        $ipp_pttp$COI();
    }

    public KernelCardRequestedState() {

        this($ipp_pttp$Bce46f736());
    }

    // bindInput carries the super constructor arguments and is handed back for native binding.
    private KernelCardRequestedState(Object[] bindInput) {
        // A null at index 2 passes the String cast unchanged, so the superclass receives whatever
        // name the native builder supplies, null included.
        super((String) bindInput[2], (ChildMode) bindInput[0]);
        $ipp_pttp$Ece46f736(this, bindInput);
    }

    @Override
    public final native TransactionType g();

    @Override
    public final native AdyenAmount h();

    @Override
    public final native boolean i();

    private static native Object[] $ipp_pttp$Bce46f736();

    // Native static initialisation of this class.
    private static native void $ipp_pttp$COI();

    private static native void $ipp_pttp$Ece46f736(Object instance, Object bindInput);
}
