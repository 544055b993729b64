/*
 * Exposes a native composable body as a Kotlin two-argument function taking the composer and boxed
 * change flags. Native handlers for user actions, navigation states and an int value are overloads
 * of a, and the private factory methods wrap each one as a Kotlin function object. The static
 * initializer runs Loader.l with this class's key before calling the native $solviza$COI.
 */
package com.adyen.ipp.cardreader;

import androidx.compose.runtime.Composer;

import com.adyen.ipp.api.internal.mvi.NavigationState;
import com.adyen.ipp.cardreader.mvi.CardReaderUserAction;

import app.assetbridge.Loader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CardReaderOverlayLambda implements Function2 {
    public static CardReaderOverlayLambda instance;

    private static native void $solviza$COI();

    static {
        Loader.l(-1191217672);
        $solviza$COI();
    }

    public static native void a(Composer $composer, int $changed);

    public static final native Unit a(CardReaderUserAction action);

    public static final native Unit a(NavigationState nav);

    private static Function1 createOverlayActionHandler() {
        // The Function1<CardReaderUserAction, Unit> target type makes overload resolution pick
        // a(CardReaderUserAction).
        return (Function1<CardReaderUserAction, Unit>) CardReaderOverlayLambda::a;
    }

    private static Function1 createOverlayNavigationHandler() {
        return (Function1<NavigationState, Unit>) CardReaderOverlayLambda::a;
    }

    public static final native int a();

    private static Function0 createOverlayPaddingSupplier() {
        // The int result of a() is boxed to Integer to fit the Function0 target.
        return (Function0<Integer>) CardReaderOverlayLambda::a;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        a((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
