/*
 * Draws the same remembered check-icon top bar as CheckIconTopAppBarLambda but also supplies the
 * text "$2.00" as the bar's third argument. The static block creates the shared instance on class
 * initialization, and invoke unboxes the flags before calling renderAmountBar.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.widget.PaymentTopAppBarKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PaymentAppBarCheckLambda implements Function2 {
  public static PaymentAppBarCheckLambda instance;

  static {
        instance = new PaymentAppBarCheckLambda();
  }

  public static final int getCheckIconRes() {
    return com.adyen.ipp.payment.R.drawable.ippm_ic_check;
  }

  public static void renderAmountBar(Composer composer, int i) {
    // With flags 6, 6 & 3 = 2, so a skipping composer emits nothing; any other low bits render.
    if ((i & 3) == 2 && composer.getSkipping()) {
      composer.skipToGroupEnd();
      return;
    }
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventStart(1951093100, i, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$PaymentTopAppBarKt.lambda-6.<anonymous> (PaymentTopAppBar.kt:157)");
    }
    composer.startReplaceGroup(654819888);
    Object remembered = composer.rememberedValue();
    // The lambda is built only on first composition, while the slot still holds the Empty marker;
    // later passes reuse the stored instance.
    if (remembered == Composer.Companion.getEmpty()) {
      remembered = (Function0) () -> getCheckIconRes();
      composer.updateRememberedValue(remembered);
    }
    composer.endReplaceGroup();
    // Mask 122 is binary 1111010. Compared with 126 in the check-only bar, bit 2 is cleared, so
    // the third parameter takes "$2.00" while the others keep their defaults.
    PaymentTopAppBarKt.PaymentTopAppBar((Function0) remembered, null, "$2.00", null, false, false, null, composer, 390, 122);
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventEnd();
    }
  }

  @Override
  public final Object invoke(Object o, Object o1) {
    renderAmountBar((Composer) o, ((java.lang.Number) o1).intValue());
    return Unit.INSTANCE;
  }
}
