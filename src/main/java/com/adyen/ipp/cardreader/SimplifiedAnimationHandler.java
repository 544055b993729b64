/*
 * Three-argument Kotlin function that captures a Simplified animation Position, a label and
 * another Function3; its invoke is native, so its result comes from native code.
 */
package com.adyen.ipp.cardreader;

import com.adyen.ipp.api.ui.MerchantUiParameters;

import app.assetbridge.Loader;

import kotlin.jvm.functions.Function3;

public final class SimplifiedAnimationHandler implements Function3 {
    public final MerchantUiParameters.CardReaderUiParameters.CardReaderAnimationType.Simplified.Position position;
    public final String label;
    public final Function3 action;
    static {
      Loader.l(-927152518);
    }
    private native static Object[] $solviza$B653395aa(MerchantUiParameters.CardReaderUiParameters.CardReaderAnimationType.Simplified.Position p0, String p1, Function3 p2);
    private native static void $solviza$E653395aa(Object instance, Object fields);
    public SimplifiedAnimationHandler(MerchantUiParameters.CardReaderUiParameters.CardReaderAnimationType.Simplified.Position position, String label, Function3 action) {
        this.position = position;
        this.label = label;
        this.action = action;
        // Once all three fields are set, the constructor passes the same values to
        // $solviza$B653395aa and hands the returned array, with this instance, to
        // $solviza$E653395aa.
        $solviza$E653395aa(this, $solviza$B653395aa(position, label, action));
    }
    @Override
    public final native Object invoke(Object p0, Object p1, Object p2);
}
