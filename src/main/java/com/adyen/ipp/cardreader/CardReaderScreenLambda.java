/*
 * Mirrors the overlay variant for the screen. A native composable body is reachable through
 * invoke, and native overloads of a handle user actions, navigation states and an int value. The
 * private factory methods expose those overloads as Kotlin function objects, and Loader.l runs
 * before the native $solviza$COI during class initialization.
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

public final class CardReaderScreenLambda implements Function2 {
    public static CardReaderScreenLambda instance;

    private static native void $solviza$COI();

    static {
        Loader.l(853363122);
        $solviza$COI();
    }

    public static native void a(Composer $composer, int $changed);

    public static final native Unit a(CardReaderUserAction action);

    public static final native Unit a(NavigationState nav);

    private static Function1 createUserActionHandler() {
        return (Function1<CardReaderUserAction, Unit>) CardReaderScreenLambda::a;
    }

    private static Function1 createNavigationHandler() {
        // Here the NavigationState overload is the one chosen by the Function1 target type.
        return (Function1<NavigationState, Unit>) CardReaderScreenLambda::a;
    }

    public static final native int a();

    private static Function0 createPreviewPaddingSupplier() {
        return (Function0<Integer>) CardReaderScreenLambda::a;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        a((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
