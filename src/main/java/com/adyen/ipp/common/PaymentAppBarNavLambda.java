/*
 * Renders a PaymentTopAppBar like the check-icon bar, but its remembered first argument yields -1
 * from getDefaultIndex instead of a drawable id. invoke turns the Composer and boxed flags into a
 * renderTopBar call; the shared instance holds no state.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.widget.PaymentTopAppBarKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PaymentAppBarNavLambda implements Function2 {
  public static PaymentAppBarNavLambda instance = new PaymentAppBarNavLambda();

  public static final int getDefaultIndex() {
    return -1;
  }

  public static void renderTopBar(Composer composer, int i) {
    // For flags 6, 6 & 3 = 2, so a skipping composer jumps to the group end and draws nothing.
    if ((i & 3) == 2 && composer.getSkipping()) {
      composer.skipToGroupEnd();
      return;
    }
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventStart(-166805942, i, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$PaymentTopAppBarKt.lambda-4.<anonymous> (PaymentTopAppBar.kt:144)");
    }
    // This start must pair with the endReplaceGroup below, or the group structure around the
    // remembered lambda would not match across recompositions.
    composer.startReplaceGroup(1934674648);
    Object remembered = composer.rememberedValue();
    if (remembered == Composer.Companion.getEmpty()) {
      remembered = (Function0) () -> getDefaultIndex();
      composer.updateRememberedValue(remembered);
    }
    composer.endReplaceGroup();
    // Mask 126 keeps every parameter after the remembered lambda at its default.
    PaymentTopAppBarKt.PaymentTopAppBar((Function0) remembered, null, null, null, false, false, null, composer, 6, 126);
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventEnd();
    }
  }

  @Override
  public final Object invoke(Object o, Object o1) {
    renderTopBar((Composer) o, ((java.lang.Number) o1).intValue());
    return Unit.INSTANCE;
  }
}
