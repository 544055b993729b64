/*
 * Composes DefaultSurface with the shared CheckIconTopAppBarLambda as its content, so the
 * check-icon top bar is drawn inside the surface. invoke handles skipping and tracing inline.
 */
package com.adyen.ipp.common;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.cardreader.SurfaceContentKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PaymentAppBarSurfaceLambda implements Function2 {
  public static PaymentAppBarSurfaceLambda instance = new PaymentAppBarSurfaceLambda();

  @Override
  public final Object invoke(Object o, Object o1) {
    Composer composer = (Composer) o;
    int intValue = ((java.lang.Number) o1).intValue();
    // When the low flag bits equal 2 and the composer is skipping, neither the surface nor its
    // content is composed.
    if ((intValue & 3) == 2 && composer.getSkipping()) {
      composer.skipToGroupEnd();
    } else {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(495081389, intValue, -1, "com.adyen.ipp.api.internal.ui.components.widget.ComposableSingletons$PaymentTopAppBarKt.lambda-3.<anonymous> (PaymentTopAppBar.kt:130)");
      }
      // Surface keeps all its defaults.
      SurfaceContentKt.DefaultSurface((Function2) CheckIconTopAppBarLambda.instance, composer, 6);
      // Ends the trace only when tracing is on, matching the guarded start above.
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd();
      }
    }
    return Unit.INSTANCE;
  }
}
