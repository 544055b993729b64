/*
 * A singleton-style restarted state that, besides transaction type, amount and i(), reports a
 * restart mode through m(). Its static block loads the native library, registers the class and
 * runs a native class initialiser. Construction then takes the superclass name and child mode from
 * a native array. Event data arrives through native onEventData, and onState returns a coroutine
 * Job for the given scope.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal;

import com.adyen.ipp.api.internal.payment.model.AdyenAmount;
import com.adyen.ipp.api.internal.payment.model.TransactionType;
import com.adyen.ipp.core.machine.AdyenEvent;
import com.adyen.ipp.core.machine.DefaultAdyenState;
import com.adyen.ipp.t2p.mvi.statemachine.TapToPayState;

import ipp_pttp.Loader;
import ipp_pttp.Value;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import ru.nsk.kstatemachine.state.ChildMode;

public final class KernelTransactionRestartedState extends DefaultAdyenState
        implements TapToPayInternalState.KernelTransactionRestartedState {
    public static KernelTransactionRestartedState INSTANCE;
    /**
     * Static, so every instance of this class shares one value instead of holding its own.
     */
    public static TapToPayState.TransactionRestartedState.RestartMode restartMode;

    static {
        System.loadLibrary("ipp_pttp");
        Loader.l(1948678455);
        // Runs once, when the class is first initialised, and before any constructor call.
        $ipp_pttp$COI();
    }

    private static native Object[] $ipp_pttp$Bcf286f46();

    private static native void $ipp_pttp$COI();

    private static native void $ipp_pttp$Ecf286f46(Object state, Object args);

    public KernelTransactionRestartedState() {
        // Superclass arguments are supplied by native code.
        this($ipp_pttp$Bcf286f46());
    }

    private KernelTransactionRestartedState(Object[] args) {
        super((String) args[2], (ChildMode) args[0]);
        $ipp_pttp$Ecf286f46(this, args);
    }

    @Override
    public final native TransactionType g();

    @Override
    public final native AdyenAmount h();

    @Override
    public final native boolean i();

    /**
     * Returns a RestartMode from native code; the Java code shown never reads the static
     * restartMode field.
     */
    @Override
    public final native TapToPayState.TransactionRestartedState.RestartMode m();

    @Override
    public final native void onEventData(AdyenEvent event);

    @Override
    public final native Job onState(CoroutineScope coroutineScope, AdyenEvent event);
}
