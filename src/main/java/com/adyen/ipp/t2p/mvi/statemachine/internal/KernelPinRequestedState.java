/*
 * A PIN-entry state taking five collaborators: SetDukptPinStateUseCase, ShowPinUseCase,
 * TapToPayHandlePinResultUseCase, Logger and TapToPayEventsProducer. All five go, in constructor
 * order, to a native factory that returns the superclass name and child mode, and the new object
 * and that array then go to a second native call. onState, given a coroutine scope and an event,
 * returns a Job from native code, and the transaction type, amount and i() answers are native too.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal;

import com.adyen.ipp.api.internal.keymanagement.pin.SetDukptPinStateUseCase;
import com.adyen.ipp.api.internal.keymanagement.pin.ShowPinUseCase;
import com.adyen.ipp.api.internal.payment.model.AdyenAmount;
import com.adyen.ipp.api.internal.payment.model.TransactionType;
import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.core.machine.AdyenEvent;
import com.adyen.ipp.core.machine.DefaultAdyenState;
import com.adyen.ipp.t2p.api.robots.TapToPayEventsProducer;
import com.adyen.ipp.t2p.ui.pin.TapToPayHandlePinResultUseCase;

import ipp_pttp.Loader;
import ipp_pttp.Value;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import ru.nsk.kstatemachine.state.ChildMode;

public final class KernelPinRequestedState extends DefaultAdyenState
        implements TapToPayInternalState.KernelPinRequestedState {
    /**
     * These public fields are never written by the Java code here, so they hold the constructor's
     * arguments only if the native calls store them.
     */
    public SetDukptPinStateUseCase setDukptPinStateUseCase;
    public ShowPinUseCase showPinUseCase;
    public TapToPayHandlePinResultUseCase handlePinResultUseCase;
    public Logger logger;
    public TapToPayEventsProducer eventsProducer;

    static {
        System.loadLibrary("ipp_pttp");
        Loader.l(1405735022);
    }

    /**
     * The arguments are passed positionally, so the order here must match what the native side
     * expects.
     */
    private static native Object[] $ipp_pttp$Bbcbba700(SetDukptPinStateUseCase setDukptPinStateUseCase,
            ShowPinUseCase showPinUseCase, TapToPayHandlePinResultUseCase handlePinResultUseCase, Logger logger,
            TapToPayEventsProducer eventsProducer);

    private static native void $ipp_pttp$Ebcbba700(Object state, Object args);

    public KernelPinRequestedState(SetDukptPinStateUseCase setDukptPinStateUseCase, ShowPinUseCase showPinUseCase,
            TapToPayHandlePinResultUseCase handlePinResultUseCase, Logger logger,
            TapToPayEventsProducer eventsProducer) {
        // Superclass arguments are supplied by native code.
        this($ipp_pttp$Bbcbba700(setDukptPinStateUseCase, showPinUseCase, handlePinResultUseCase, logger,
                eventsProducer));
    }

    private KernelPinRequestedState(Object[] args) {
        super((String) args[2], (ChildMode) args[0]);
        // The native finisher gets the same array that fed super(...), so it works from the values
        // the factory produced rather than from the raw constructor arguments.
        $ipp_pttp$Ebcbba700(this, args);
    }

    @Override
    public final native TransactionType g();

    @Override
    public final native AdyenAmount h();

    @Override
    public final native boolean i();

    /**
     * Any work in the returned Job lives as long as the supplied scope unless it is cancelled
     * first.
     */
    @Override
    public final native Job onState(CoroutineScope coroutineScope, AdyenEvent event);
}
