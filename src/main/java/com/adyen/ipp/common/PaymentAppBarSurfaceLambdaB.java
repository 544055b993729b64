/*
 * Wraps the shared PaymentAppBarNavLambda in DefaultSurface, so the top bar whose remembered
 * lambda yields -1 is drawn inside the surface. invoke does the skip and trace handling inline.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.cardreader.SurfaceContentKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PaymentAppBarSurfaceLambdaB implements Function2 {
  public static PaymentAppBarSurfaceLambdaB instance = new PaymentAppBarSurfaceLambdaB();

  @Override
  public final Object invoke(Object o, Object o1) {
    Composer composer = (Composer) o;
    int intValue = ((java.lang.Number) o1).intValue();
    // Flags 6 skip only if the composer permits; flags 7 or 4 give low bits 3 or 0 and always
    // compose.
    if ((intValue & 3) == 2 && composer.getSkipping()) {
      composer.skipToGroupEnd();
    } else {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(-255347985, intValue, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$PaymentTopAppBarKt.lambda-5.<anonymous> (PaymentTopAppBar.kt:143)");
      }
      // Surface keeps all its defaults.
      SurfaceContentKt.DefaultSurface((Function2) PaymentAppBarNavLambda.instance, composer, 6);
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd();
      }
    }
    // Both branches return Unit, since Function2 must produce a result.
    return Unit.INSTANCE;
  }
}
