/*
 * Shows amountText through PaymentAmountText on each non-skipped composition when showAmount is
 * true, and emits nothing otherwise. Both values are fixed at construction.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.widget.PaymentAmountWidgetsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TransactionAmountText implements Function2 {
  public final boolean showAmount;
  public final String amountText;

  public TransactionAmountText(boolean showAmount, String amountText) {
    this.showAmount = showAmount;
    this.amountText = amountText;
  }

  @Override
  public final Object invoke(Object o, Object o1) {
    Composer composer = (Composer) o;
    int intValue = ((java.lang.Number) o1).intValue();
    // Skipping also bypasses the showAmount check, so nothing is re-evaluated until this group
    // recomposes.
    if ((intValue & 3) == 2 && composer.getSkipping()) {
      composer.skipToGroupEnd();
    } else {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(383542513, intValue, -1, "com.adyen.ipp.api.internal.ui.components.widget.TransactionInfo.<anonymous> (PaymentAmountWidgets.kt:29)");
      }
      // With showAmount false the group stays empty and amountText is never read, so its value,
      // even null, has no effect.
      if (showAmount) {
        // Mask 2 keeps the second parameter at its default, so the null passed there is not used.
        PaymentAmountWidgetsKt.PaymentAmountText(amountText, null, composer, 0, 2);
      }
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd();
      }
    }
    return Unit.INSTANCE;
  }
}
