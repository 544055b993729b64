/*
 * A parent state built from a PaymentEngine and a Logger, with its logic in native code apart from
 * one delegation. The constructor hands both dependencies to a native factory for the superclass
 * arguments and then to a native finisher. The suspending enter hook forwards its continuation to
 * native a(Continuation), and the exit hook is native. Further native members return a
 * TransactionRequest, accept a TxDSLResult or a list of commands, and expose a SharedFlow that
 * tracks command execution.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal;

import com.adyen.ipp.api.internal.payment.model.TxDSLResult;
import com.adyen.ipp.api.payment.PaymentResult;
import com.adyen.ipp.api.payment.TransactionRequest;
import com.adyen.ipp.core.engine.PaymentEngine;
import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.core.machine.AdyenEvent;
import com.adyen.ipp.core.machine.DefaultAdyenState;

import ipp_pttp.Loader;
import ipp_pttp.Value;

import java.util.List;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.SharedFlow;

import ru.nsk.kstatemachine.state.ChildMode;
import ru.nsk.kstatemachine.transition.TransitionParams;

public final class KernelPaymentParentState extends DefaultAdyenState
        implements TapToPayInternalState.KernelParentState {
    public static int stable;
    public PaymentEngine paymentEngine;
    public Logger logger;
    /**
     * Public and never assigned by the Java code in this class, so it stays null until something
     * else sets it.
     */
    public PaymentResult paymentResult;

    static {
        System.loadLibrary("ipp_pttp");
        Loader.l(-2019734788);
    }

    private static native Object[] $ipp_pttp$B288c3d04(PaymentEngine paymentEngine, Logger logger);

    private static native void $ipp_pttp$E288c3d04(Object state, Object args);

    public KernelPaymentParentState(PaymentEngine paymentEngine, Logger logger) {
        // Superclass arguments are supplied by native code.
        this($ipp_pttp$B288c3d04(paymentEngine, logger));
    }

    private KernelPaymentParentState(Object[] args) {
        super((String) args[2], (ChildMode) args[0]);
        $ipp_pttp$E288c3d04(this, args);
    }

    @Override
    public final native TransactionRequest a();

    /**
     * The JVM form of a Kotlin suspend function: it returns either the result or the coroutine
     * suspension marker, and resumes through the given continuation.
     */
    public final native Object a(Continuation continuation);

    @Override
    public final native void a(TxDSLResult result);

    @Override
    public final native void a(List commands);

    @Override
    public final native SharedFlow getTrackCommandExecutionFlow();

    @Override
    public final native boolean i();

    @Override
    public final Object onStateEnterSuspendingMachine(AdyenEvent event, TransitionParams params,
            Continuation continuation) {
        // The event and transition params are dropped; only the continuation reaches
        // a(Continuation), and its return value goes straight back to the machine unchanged.
        return a(continuation);
    }

    @Override
    public final native Object onStateExitSuspendingMachine(TransitionParams params, Continuation continuation);
}
