/*
 * Shows the transaction type text only when it is non-empty and showType is true. Both values are
 * fixed at construction and checked on each composition that is not skipped.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.ui.components.widget.PaymentAmountWidgetsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TransactionTypeInfo implements Function2 {
  public final String transactionType;
  public final boolean showType;

  public TransactionTypeInfo(String transactionType, boolean showType) {
    this.transactionType = transactionType;
    this.showType = showType;
  }

  @Override
  public final Object invoke(Object o, Object o1) {
    Composer composer = (Composer) o;
    int intValue = ((java.lang.Number) o1).intValue();
    if ((intValue & 3) == 2 && composer.getSkipping()) {
      composer.skipToGroupEnd();
    } else {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(882099315, intValue, -1, "com.adyen.ipp.api.internal.ui.components.widget.TransactionInfo.<anonymous> (PaymentAmountWidgets.kt:34)");
      }
      // ("", true) and ("Refund", false) render nothing, while ("Refund", true) renders the text.
      // The length check runs first, so a null transactionType throws NullPointerException even
      // when showType is false.
      if (transactionType.length() > 0 && showType) {
        // Mask 2 keeps the second parameter at its default, so the null passed for it is ignored.
        PaymentAmountWidgetsKt.PaymentTransactionTypeText(transactionType, null, composer, 0, 2);
      }
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd();
      }
    }
    return Unit.INSTANCE;
  }
}
