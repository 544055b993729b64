/*
 * Defines a state-machine state holding a ResourceManager, an ErrorCallbackUseCase and a Logger,
 * with onState and its other method implemented natively. The constructor gives all three to a
 * static native builder. The resulting array gives the superclass its name and child mode, and the
 * array and instance are then passed to native binding.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal;

import com.adyen.ipp.api.internal.payment.usecase.ErrorCallbackUseCase;
import com.adyen.ipp.core.android.resource.ResourceManager;
import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.core.machine.AdyenEvent;
import com.adyen.ipp.core.machine.DefaultAdyenState;
import com.adyen.ipp.t2p.mvi.statemachine.TapToPayState;

import ipp_pttp.Loader;
import ipp_pttp.Value;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import ru.nsk.kstatemachine.state.ChildMode;

public final class TransactionErrorState extends DefaultAdyenState implements TapToPayState.TransactionErrorState {
    /**
     * The Java code leaves these three fields unset; the constructor forwards its arguments only
     * to the native builder.
     */
    public ResourceManager resourceManager;

    public ErrorCallbackUseCase errorCallbackUseCase;

    public Logger logger;

    static {
        System.loadLibrary("ipp_pttp");
        Loader.l(-923030749);
    }

    public TransactionErrorState(ResourceManager resourceManager,
                                 ErrorCallbackUseCase errorCallbackUseCase,
                                 Logger logger) {
        this($ipp_pttp$Bbfd5d074(resourceManager, errorCallbackUseCase, logger));
    }

    // bindInput carries the super constructor arguments and is handed back for native binding.
    private TransactionErrorState(Object[] bindInput) {
        // Only index 0 and index 2 are read here; the whole array, including any other entries,
        // reaches native code through the second call.
        super((String) bindInput[2], (ChildMode) bindInput[0]);
        $ipp_pttp$Ebfd5d074(this, bindInput);
    }

    @Override
    public final native boolean i();

    @Override
    public final native Job onState(CoroutineScope scope, AdyenEvent event);

    private static native Object[] $ipp_pttp$Bbfd5d074(ResourceManager resourceManager,
                                                       ErrorCallbackUseCase errorCallbackUseCase,
                                                       Logger logger);

    private static native void $ipp_pttp$Ebfd5d074(Object instance, Object bindInput);
}
