/*
 * Composable function object for the card reader screen. invoke unboxes Compose's composer and
 * change flags and forwards them to the native a(Composer, int). The static initializer loads
 * native code and then calls $solviza$COI, which sets instance. The three private factories wrap
 * the native a overloads as Kotlin function types for back, navigation and user-action handling.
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

public final class CardReaderScreenContent implements Function2 {
    // Set by native code.
    public static CardReaderScreenContent instance;

    static {
        Loader.l(-1527505642);
        // This must come after the loader call above, because it is itself a native method.
        $solviza$COI();
    }

    // The following factories are called from native code.
    private static Function1<CardReaderUserAction, Unit> cardReaderActionHandler() {
        return CardReaderScreenContent::a;
    }

    private static Function1<NavigationState, Unit> navigationHandler() {
        return CardReaderScreenContent::a;
    }

    private static native void $solviza$COI();

    private static Function0<Integer> backHandler() {
        return CardReaderScreenContent::a;
    }

    public static final native int a();

    public static final native Unit a(NavigationState navigationState);

    public static final native Unit a(CardReaderUserAction action);

    public static native void a(Composer composer, int changed);

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The changed flags arrive boxed, so they are read through Number before the native call.
        a((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
