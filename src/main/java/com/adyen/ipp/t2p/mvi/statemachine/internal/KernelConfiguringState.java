/*
 * A configuring state whose setup and work run in native code. The public constructor passes a
 * LoadConfigurationUseCase and a CombinedKeyLoadingUseCase to a native factory that returns the
 * superclass name and child mode, then a second native call finishes the object. onState takes a
 * coroutine scope and the triggering event and returns a Job, with its body in native code.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal;

import com.adyen.ipp.api.internal.keymanagement.CombinedKeyLoadingUseCase;
import com.adyen.ipp.core.machine.AdyenEvent;
import com.adyen.ipp.core.machine.DefaultAdyenState;
import com.adyen.ipp.t2p.domain.usecases.LoadConfigurationUseCase;

import ipp_pttp.Loader;
import ipp_pttp.Value;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import ru.nsk.kstatemachine.state.ChildMode;

public final class KernelConfiguringState extends DefaultAdyenState
        implements TapToPayInternalState.KernelConfiguringState {
    /**
     * Public and never written by the Java code here, so the constructor arguments reach these
     * fields, if at all, only through the native calls.
     */
    public LoadConfigurationUseCase loadConfigurationUseCase;
    public CombinedKeyLoadingUseCase combinedKeyLoadingUseCase;

    static {
        System.loadLibrary("ipp_pttp");
        // Only loading and registration happen here; there is no INSTANCE field and no native
        // class initialiser call, so each instance comes from the constructor.
        Loader.l(1969040055);
    }

    private static native Object[] $ipp_pttp$B2a1be23a(LoadConfigurationUseCase loadConfigurationUseCase,
            CombinedKeyLoadingUseCase combinedKeyLoadingUseCase);

    private static native void $ipp_pttp$E2a1be23a(Object state, Object args);

    public KernelConfiguringState(LoadConfigurationUseCase loadConfigurationUseCase,
            CombinedKeyLoadingUseCase combinedKeyLoadingUseCase) {
        // Superclass arguments are supplied by native code.
        this($ipp_pttp$B2a1be23a(loadConfigurationUseCase, combinedKeyLoadingUseCase));
    }

    private KernelConfiguringState(Object[] args) {
        super((String) args[2], (ChildMode) args[0]);
        $ipp_pttp$E2a1be23a(this, args);
    }

    @Override
    public final native boolean i();

    /**
     * The returned Job runs in the caller's coroutineScope; cancelling that scope cancels it as
     * well.
     */
    @Override
    public final native Job onState(CoroutineScope coroutineScope, AdyenEvent event);
}
