package com.adyen.ipp.common;

import androidx.activity.compose.BackHandlerKt;
import androidx.compose.material3.AppBarKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.adyen.ipp.api.internal.ui.components.ComposableSingletons$ResultLayoutKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ResultLayoutTopBar implements Function2 {
  public final Function0 onBack;

  public ResultLayoutTopBar(Function0 onBack) {
    this.onBack = onBack;
  }

  @Override
  public final Object invoke(Object o, Object o1) {
    Composer composer = (Composer) o;
    int intValue = ((java.lang.Number) o1).intValue();
    if ((intValue & 3) == 2 && composer.getSkipping()) {
      composer.skipToGroupEnd();
    } else {
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventStart(-281406552, intValue, -1, "com.adyen.ipp.api.internal.ui.components.ResultLayout.<anonymous> (ResultLayout.kt:35)");
      }
      Function0 onBack = this.onBack;
      // Without onBack, neither back handling nor the top bar is composed.
      if (onBack != null) {
        // While the bar is shown, back presses are intercepted and routed to onBack.
        BackHandlerKt.BackHandler(true, onBack, composer, 6, 0);
        // Mask 250 leaves only the first and third arguments in use. The remembered lambda key
        // matches the trace key in ResultLayoutBackButton.
        AppBarKt.TopAppBar_GHTll3U(ComposableSingletons$ResultLayoutKt.INSTANCE.getLambda_1$payment_common_liveDynamicObfuscated(), null, (Function2) ComposableLambdaKt.rememberComposableLambda(-291517507, true, new ResultLayoutBackButton(onBack), composer, 54), null, 0.0f, null, null, null, composer, 390, 250);
      }
      if (ComposerKt.isTraceInProgress()) {
        ComposerKt.traceEventEnd();
      }
    }
    return Unit.INSTANCE;
  }
}
