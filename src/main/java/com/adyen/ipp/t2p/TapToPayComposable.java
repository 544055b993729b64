/*
 * Compose content entry point whose invoke unboxes its arguments into the native a(Composer, int).
 * The static block loads ipp_pttp, calls Loader.l, then runs a native initialization step. The
 * private factories wrap the native overloads as Kotlin functions: one for NavigationState, one
 * for TapToPayUserAction, and an int-returning zero-argument provider.
 */
package com.adyen.ipp.t2p;

import androidx.compose.runtime.Composer;

import com.adyen.ipp.api.internal.mvi.NavigationState;
import com.adyen.ipp.t2p.mvi.TapToPayUserAction;

import ipp_pttp.Loader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TapToPayComposable implements Function2 {
    public static TapToPayComposable instance;

    static {
        System.loadLibrary("ipp_pttp");

        Loader.l(-2047185727);

        $ipp_pttp$COI();
    }

    // Function factories; not called from Java code.
    private static Function1 navigationHandler() {
        return nav -> a((NavigationState) nav);
    }

    private static Function1 userActionHandler() {
        return action -> a((TapToPayUserAction) action);
    }

    private static native void $ipp_pttp$COI();

    private static Function0 versionProvider() {
        return TapToPayComposable::a;
    }

    public static final native int a();

    public static final native Unit a(NavigationState nav);

    public static final native Unit a(TapToPayUserAction action);

    public static native void a(Composer composer, int changed);

    @Override
    public final Object invoke(Object composer, Object changed) {
        // A non-Composer first argument or a non-Number second argument throws ClassCastException;
        // for example, an Integer 0 arrives as the int 0.
        a((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
