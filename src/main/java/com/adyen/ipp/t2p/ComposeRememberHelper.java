/*
 * Remembers one int and applies another through the given Composer every time, with none of the
 * change check that ComposeNodeHelper performs; both ints are boxed.
 */
package com.adyen.ipp.t2p;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public abstract class ComposeRememberHelper {
    public static void remember(int value, Composer composer, int applyValue, Function2 function2) {
        composer.updateRememberedValue(value);
        composer.apply(applyValue, function2);
    }
}
