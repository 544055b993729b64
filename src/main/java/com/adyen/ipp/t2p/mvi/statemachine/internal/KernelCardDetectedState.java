/*
 * Defines a state-machine state that keeps a vibration interface and an Android VibrationEffect,
 * with all of its state methods implemented natively. The public constructor has native code turn
 * those two values into an argument array. The superclass is built from entries of that array, and
 * the instance is then passed back to native code for binding.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal;

import android.os.VibrationEffect;

import com.adyen.ipp.api.internal.payment.model.AdyenAmount;
import com.adyen.ipp.api.internal.payment.model.TransactionType;
import com.adyen.ipp.core.android.VibrationSystemInterface;
import com.adyen.ipp.core.machine.AdyenEvent;
import com.adyen.ipp.core.machine.DefaultAdyenState;

import ipp_pttp.Loader;
import ipp_pttp.Value;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import ru.nsk.kstatemachine.state.ChildMode;

public final class KernelCardDetectedState extends DefaultAdyenState implements TapToPayInternalState.KernelCardDetectedState {

    /**
     * Public and never written by this class's Java code; the constructor passes both values
     * straight to the native builder.
     */
    public VibrationSystemInterface vibrationSystem;
    public VibrationEffect vibrationEffect;

    static {
        System.loadLibrary("ipp_pttp");
        Loader.l(-1379514045);
    }

    public KernelCardDetectedState(VibrationSystemInterface vibrationSystem,
                                   VibrationEffect vibrationEffect) {

        this($ipp_pttp$B61eea105(vibrationSystem, vibrationEffect));
    }

    // bindInput carries the super constructor arguments and is handed back for native binding.
    private KernelCardDetectedState(Object[] bindInput) {
        super((String) bindInput[2], (ChildMode) bindInput[0]);
        // This binding runs only after super returns, so native code receives an instance whose
        // superclass part already exists.
        $ipp_pttp$E61eea105(this, bindInput);
    }

    @Override
    public final native TransactionType g();

    @Override
    public final native AdyenAmount h();

    @Override
    public final native boolean i();

    @Override
    public final native Job onState(CoroutineScope scope, AdyenEvent event);

    private static native Object[] $ipp_pttp$B61eea105(VibrationSystemInterface vibrationSystem,
                                                       VibrationEffect vibrationEffect);

    private static native void $ipp_pttp$E61eea105(Object instance, Object bindInput);
}
