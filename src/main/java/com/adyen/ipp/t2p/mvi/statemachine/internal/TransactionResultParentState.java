/*
 * Defines a parent state with fields for a TransactionRequest, a PaymentResult and a boolean ready
 * flag, and with every method and event handling implemented natively. It takes no constructor
 * inputs and, unlike the other parameterless states, has no static instance field and no native
 * static initialiser. Construction still runs native array building, superclass setup and native
 * binding in order.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal;

import com.adyen.ipp.api.payment.PaymentResult;
import com.adyen.ipp.api.payment.TransactionRequest;
import com.adyen.ipp.core.machine.AdyenEvent;
import com.adyen.ipp.core.machine.DefaultAdyenState;

import ipp_pttp.Loader;
import ipp_pttp.Value;

import ru.nsk.kstatemachine.state.ChildMode;

public final class TransactionResultParentState extends DefaultAdyenState implements TapToPayInternalState.TransactionResultParentState {
    public TransactionRequest transactionRequest;
    public PaymentResult paymentResult;
    /**
     * A boolean field defaults to false, and the Java code here never changes it.
     */
    public boolean resultReady;

    static {
        System.loadLibrary("ipp_pttp");
        Loader.l(1614065305);
    }

    public TransactionResultParentState() {

        this($ipp_pttp$Bccca7c9b());
    }

    // bindInput carries the super constructor arguments and is handed back for native binding.
    private TransactionResultParentState(Object[] bindInput) {
        super((String) bindInput[2], (ChildMode) bindInput[0]);
        $ipp_pttp$Eccca7c9b(this, bindInput);
    }

    @Override
    public final native TransactionRequest a();

    @Override
    public final native PaymentResult b();

    @Override
    public final native boolean c();

    @Override
    public final native boolean i();

    @Override
    public final native void onEventData(AdyenEvent eventData);

    private static native Object[] $ipp_pttp$Bccca7c9b();

    private static native void $ipp_pttp$Eccca7c9b(Object instance, Object bindInput);
}
