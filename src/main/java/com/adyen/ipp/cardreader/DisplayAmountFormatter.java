/*
 * Three-argument Kotlin function that captures a DisplayAmount, a Locale and a UiString; invoke is
 * native, so its result comes from native code.
 */
package com.adyen.ipp.cardreader;

import com.adyen.ipp.api.internal.payment.ui.DisplayAmount;
import com.adyen.ipp.api.internal.ui.helpers.UiString;

import app.assetbridge.Loader;

import java.util.Locale;

import kotlin.jvm.functions.Function3;

public final class DisplayAmountFormatter implements Function3 {
    public final DisplayAmount amount;
    public final Locale locale;
    public final UiString text;
    static {
        Loader.l(382574575);
    }
    private native static Object[] $solviza$B9d27eeb6(DisplayAmount p0, Locale p1, UiString p2);
    private native static void $solviza$E9d27eeb6(Object instance, Object fields);
    public DisplayAmountFormatter(DisplayAmount amount, Locale locale, UiString text) {
        this.amount = amount;
        this.locale = locale;
        this.text = text;
        // After the fields are assigned, the same three arguments go to $solviza$B9d27eeb6, and
        // the array it returns is handed with this instance to $solviza$E9d27eeb6.
        $solviza$E9d27eeb6(this, $solviza$B9d27eeb6(amount, locale, text));
    }
    @Override
    public final native Object invoke(Object p0, Object p1, Object p2);
}
