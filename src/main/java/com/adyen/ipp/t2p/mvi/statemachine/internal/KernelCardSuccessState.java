/*
 * A state typed to KernelCardSuccessEvent whose name, child mode and query methods come from the
 * native ipp_pttp library. Construction takes two native calls: one yields the argument array for
 * the superclass, the other receives the built object and that same array.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal;

import com.adyen.ipp.api.internal.payment.model.AdyenAmount;
import com.adyen.ipp.api.internal.payment.model.TransactionType;
import com.adyen.ipp.core.machine.DefaultAdyenState;

import ipp_pttp.Loader;
import ipp_pttp.Value;

import ru.nsk.kstatemachine.state.ChildMode;

public final class KernelCardSuccessState extends DefaultAdyenState<TapToPayInternalEvent.KernelCardSuccessEvent>
        implements TapToPayInternalState.KernelCardSuccessState {
    public static KernelCardSuccessState INSTANCE;

    static {
        // The library must be loaded before any native member of this class is bound or called, so
        // this comes first in the static block.
        System.loadLibrary("ipp_pttp");
        Loader.l(1987392945);
        // Runs once at class initialisation; INSTANCE is never assigned by this class's Java code.
        $ipp_pttp$COI();
    }

    private static native Object[] $ipp_pttp$Bce550eb7();

    private static native void $ipp_pttp$COI();

    private static native void $ipp_pttp$Ece550eb7(Object state, Object args);

    public KernelCardSuccessState() {
        // Superclass arguments are supplied by native code.
        this($ipp_pttp$Bce550eb7());
    }

    private KernelCardSuccessState(Object[] args) {
        // Java requires super(...) to come first, so the native array is fetched in the public
        // constructor and passed in here; index 2 must be a String and index 0 a ChildMode or the
        // cast throws ClassCastException, and an array shorter than three elements throws
        // ArrayIndexOutOfBoundsException.
        super((String) args[2], (ChildMode) args[0]);
        // Runs only after the superclass is set up, handing the native side both the new object
        // and the array it produced.
        $ipp_pttp$Ece550eb7(this, args);
    }

    @Override
    public final native TransactionType g();

    @Override
    public final native AdyenAmount h();

    @Override
    public final native boolean i();
}
