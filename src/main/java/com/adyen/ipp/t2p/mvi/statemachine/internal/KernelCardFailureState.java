/*
 * Defines a state-machine state with no constructor inputs, whose methods and class-level setup
 * are both native. Class loading loads the library and then runs a native static initialiser. Each
 * construction builds an argument array natively, seeds the superclass from it and binds the
 * instance.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal;

import com.adyen.ipp.api.internal.payment.model.AdyenAmount;
import com.adyen.ipp.api.internal.payment.model.TransactionType;
import com.adyen.ipp.core.machine.AdyenEvent;
import com.adyen.ipp.core.machine.DefaultAdyenState;

import ipp_pttp.Loader;
import ipp_pttp.Value;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import ru.nsk.kstatemachine.state.ChildMode;

public final class KernelCardFailureState extends DefaultAdyenState implements TapToPayInternalState.KernelCardFailureState {

    /**
     * Declared as a shared instance, but never assigned anywhere in this class's Java code.
     */
    public static KernelCardFailureState instance;

    static {
        System.loadLibrary("ipp_pttp");
        Loader.l(871063894);
        // Must follow loadLibrary, because calling a native method before its library is loaded
        // throws UnsatisfiedLinkError.
        $ipp_pttp$COI();
    }

    public KernelCardFailureState() {

        this($ipp_pttp$Bce1cb0b3());
    }

    // bindInput carries the super constructor arguments and is handed back for native binding.
    private KernelCardFailureState(Object[] bindInput) {
        super((String) bindInput[2], (ChildMode) bindInput[0]);
        $ipp_pttp$Ece1cb0b3(this, bindInput);
    }

    @Override
    public final native TransactionType g();

    @Override
    public final native AdyenAmount h();

    @Override
    public final native boolean i();

    @Override
    public final native Job onState(CoroutineScope scope, AdyenEvent event);

    private static native Object[] $ipp_pttp$Bce1cb0b3();

    // Native static initialisation of this class.
    private static native void $ipp_pttp$COI();

    private static native void $ipp_pttp$Ece1cb0b3(Object instance, Object bindInput);
}
