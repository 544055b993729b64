package com.adyen.ipp.common;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import com.adyen.ipp.api.internal.ui.components.ComposableSingletons$ResultLayoutKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Navigation icon content for the result top bar. A click runs onClose through a remembered
 * callback.
 */
public final class ResultLayoutBackButton implements Function2 {
  public final Function0 onClose;

  public ResultLayoutBackButton(Function0 onClose) {
    this.onClose = onClose;
  }

  /**
   * Adapts onClose to return Unit. onClose is invoked directly, so it must not be null.
   */
  public static final Unit runAction(Function0 onClose) {
    onClose.invoke();
    return Unit.INSTANCE;
  }

  public final void renderBackButton(Composer composer, int i) {
    if ((i & 3) == 2 && composer.getSkipping()) {
      composer.skipToGroupEnd();
      return;
    }
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventStart(-291517507, i, -1, "com.adyen.ipp.api.internal.ui.components.ResultLayout.<anonymous>.<anonymous> (ResultLayout.kt:40)");
    }
    composer.startReplaceGroup(-1353539086);
    boolean changed;
    // Copied to a local so the remembered lambda captures exactly the value that composer.changed
    // compares with the previous one.
    Function0 onClose = this.onClose;
    changed = composer.changed(onClose);
    Object remembered = composer.rememberedValue();
    // The click callback is only recreated when the action changes
    if (changed || remembered == Composer.Companion.getEmpty()) {
      remembered = (Function0) () -> runAction(onClose);
      composer.updateRememberedValue((Object) remembered);
    }
    composer.endReplaceGroup();
    // The button is fixed at 48 dp. Default mask 28 sets bits 2 to 4, so the third to fifth
    // arguments fall back to defaults.
    IconButtonKt.IconButton((Function0) remembered, SizeKt.size_3ABfNKs(Modifier.Companion, Dp.constructor_impl(48)), false, null, null, ComposableSingletons$ResultLayoutKt.INSTANCE.getLambda_2$payment_common_liveDynamicObfuscated(), composer, 196656, 28);
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventEnd();
    }
  }

  @Override
  public final Object invoke(Object o, Object o1) {
    renderBackButton((Composer) o, ((java.lang.Number) o1).intValue());
    return Unit.INSTANCE;
  }
}
