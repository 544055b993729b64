/*
 * Defines a state-machine state with fields for a ResultSound, a message, a retryable flag and a
 * detail string, while its getters and event handling are all native. There are no constructor
 * inputs. Each instance is built by a native builder, seeded into the superclass from two array
 * entries and then bound natively.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal;

import com.adyen.ipp.api.internal.payment.ui.ResultSound;
import com.adyen.ipp.core.machine.AdyenEvent;
import com.adyen.ipp.core.machine.DefaultAdyenState;
import com.adyen.ipp.t2p.mvi.statemachine.TapToPayState;

import ipp_pttp.Loader;
import ipp_pttp.Value;

import ru.nsk.kstatemachine.state.ChildMode;

public final class TransactionResultState extends DefaultAdyenState implements TapToPayState.TransactionResultState {
    public ResultSound resultSound;
    public String message;
    /**
     * Defaults to false, while message and detail default to null, since the Java code never
     * writes any of these fields.
     */
    public boolean retryable;
    public String detail;

    static {
        System.loadLibrary("ipp_pttp");
        Loader.l(-559762889);
    }

    public TransactionResultState() {

        this($ipp_pttp$Bccd8941c());
    }

    // bindInput carries the super constructor arguments and is handed back for native binding.
    private TransactionResultState(Object[] bindInput) {
        super((String) bindInput[2], (ChildMode) bindInput[0]);
        $ipp_pttp$Eccd8941c(this, bindInput);
    }

    @Override
    public final native ResultSound f();

    @Override
    public final native String getMessage();

    @Override
    public final native boolean i();

    @Override
    public final native String j();

    @Override
    public final native boolean n();

    @Override
    public final native void onEventData(AdyenEvent eventData);

    private static native Object[] $ipp_pttp$Bccd8941c();

    private static native void $ipp_pttp$Eccd8941c(Object instance, Object bindInput);
}
