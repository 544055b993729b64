/*
 * Records i as the composer's remembered value, then applies function2 to the current node with
 * i2.
 */
package com.adyen.ipp.cardreader;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public abstract class RememberAndApply {


    public static void rememberAndApply(int i, Composer composer, int i2, Function2 function2) {
        composer.updateRememberedValue(i);
        composer.apply(i2, function2);
    }
}
