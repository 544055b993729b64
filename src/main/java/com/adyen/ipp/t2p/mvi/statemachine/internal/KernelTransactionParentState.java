/*
 * A parent state with fields for an active flag, amount, transaction type and reference, plus a
 * Logger that is the constructor's only input. Construction uses the same two native calls: a
 * factory builds the superclass arguments and a finisher receives the object and that array. Event
 * data goes to native onEventData, and the native suspending enter hook returns either a result or
 * the coroutine suspension marker. g() and h() are native accessors for the transaction type and
 * amount.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal;

import com.adyen.ipp.api.internal.payment.model.AdyenAmount;
import com.adyen.ipp.api.internal.payment.model.TransactionType;
import com.adyen.ipp.api.internal.payment.model.TxDSLResult;
import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.core.machine.AdyenEvent;
import com.adyen.ipp.core.machine.DefaultAdyenState;

import ipp_pttp.Loader;
import ipp_pttp.Value;

import kotlin.coroutines.Continuation;

import ru.nsk.kstatemachine.state.ChildMode;
import ru.nsk.kstatemachine.transition.TransitionParams;

public final class KernelTransactionParentState extends DefaultAdyenState
        implements TapToPayInternalState.KernelTransactionParentState {
    public static int stable;
    public Logger logger;
    /**
     * Public mutable fields with no Java writer in this class: active starts false and the rest
     * start null until something assigns them.
     */
    public boolean active;
    public AdyenAmount amount;
    public TransactionType transactionType;
    public String reference;

    static {
        System.loadLibrary("ipp_pttp");
        Loader.l(943275305);
    }

    private static native Object[] $ipp_pttp$Beb0e0ac8(Logger logger);

    private static native void $ipp_pttp$Eeb0e0ac8(Object state, Object args);

    public KernelTransactionParentState(Logger logger) {
        // Superclass arguments are supplied by native code.
        this($ipp_pttp$Beb0e0ac8(logger));
    }

    private KernelTransactionParentState(Object[] args) {
        super((String) args[2], (ChildMode) args[0]);
        $ipp_pttp$Eeb0e0ac8(this, args);
    }

    @Override
    public final native void a(TxDSLResult result);

    @Override
    public final native TransactionType g();

    @Override
    public final native AdyenAmount h();

    @Override
    public final native boolean i();

    /**
     * Handles the event's payload natively, separately from the enter hook below.
     */
    @Override
    public final native void onEventData(AdyenEvent event);

    @Override
    public final native Object onStateEnterSuspendingMachine(AdyenEvent event, TransitionParams params,
            Continuation continuation);
}
