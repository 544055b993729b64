/*
 * Defines a parent state in the state machine that holds a ThreatMonitor and a Logger, plus fields
 * for a transaction request and a WeakReference. Its enter and exit hooks are suspending native
 * methods, and event data is also handled natively. Construction follows the same sequence as the
 * other states: a native array is built, the superclass takes its name and child mode from it, and
 * the instance is bound natively.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal;

import com.adyen.ipp.api.payment.TransactionRequest;
import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.core.machine.AdyenEvent;
import com.adyen.ipp.core.machine.DefaultAdyenState;
import com.adyen.ipp.maa.api.ThreatMonitor;

import ipp_pttp.Loader;
import ipp_pttp.Value;

import java.lang.ref.WeakReference;

import kotlin.coroutines.Continuation;

import ru.nsk.kstatemachine.state.ChildMode;
import ru.nsk.kstatemachine.transition.TransitionParams;

public final class ThreatMonitoredParentState extends DefaultAdyenState
        implements TapToPayInternalState.TransactionParentState {

    public ThreatMonitor threatMonitor;
    public Logger logger;
    /**
     * A WeakReference does not keep its target alive, so its get() can return null once the target
     * has been garbage collected.
     */
    public WeakReference parentReference;
    public TransactionRequest transactionRequest;

    static {
        System.loadLibrary("ipp_pttp");
        Loader.l(1713714581);
    }

    public ThreatMonitoredParentState(
            ThreatMonitor threatMonitor,
            Logger logger) {
        this($ipp_pttp$B35739b7c(threatMonitor, logger));
    }

    // bindInput carries the super constructor arguments and is handed back for native binding.
    private ThreatMonitoredParentState(Object[] bindInput) {
        super((String) bindInput[2], (ChildMode) bindInput[0]);
        $ipp_pttp$E35739b7c(this, bindInput);
    }

    @Override
    public final native TransactionRequest a();

    @Override
    public final native WeakReference e();

    @Override
    public final native boolean i();

    @Override
    public final native void onEventData(AdyenEvent eventData);

    /**
     * Takes a Continuation and returns Object, which is the compiled form of a Kotlin suspend
     * function. The result is either the value itself or the suspension marker, and in that case
     * the continuation resumes the caller later.
     */
    @Override
    public final native Object onStateEnterSuspendingMachine(AdyenEvent event,
                                                             TransitionParams transitionParams,
                                                             Continuation continuation);

    @Override
    public final native Object onStateExitSuspendingMachine(TransitionParams transitionParams,
                                                            Continuation continuation);

    private static native Object[] $ipp_pttp$B35739b7c(ThreatMonitor threatMonitor, Logger logger);

    private static native void $ipp_pttp$E35739b7c(Object instance, Object bindInput);
}
