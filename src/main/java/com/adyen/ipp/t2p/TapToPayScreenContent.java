/*
 * Draws the tap-to-pay top app bar from a TapToPayUiState, a back callback and a user-action
 * handler. invoke unboxes the Compose arguments into content. content derives the amount text, the
 * message, and the enabled and active flags, then hands them to PaymentTopAppBar. The cancel
 * lambda is kept in a replace group and rebuilt only when onCancel changes.
 */
package com.adyen.ipp.t2p;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.adyen.ipp.api.internal.payment.ui.DisplayAmountKt;
import com.adyen.ipp.api.internal.ui.components.widget.PaymentTopAppBarKt;
import com.adyen.ipp.api.internal.ui.helpers.UiStringKt;
import com.adyen.ipp.t2p.mvi.TapToPayScreen;
import com.adyen.ipp.t2p.mvi.TapToPayUiState;
import com.adyen.ipp.t2p.mvi.TapToPayUserAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TapToPayScreenContent implements Function2 {
    public final Function0 onBack;
    public final TapToPayUiState state;
    public final Function1 onCancel;

    public TapToPayScreenContent(Function0 onBack, TapToPayUiState state, Function1 onCancel) {
        this.onBack = onBack;
        this.state = state;
        this.onCancel = onCancel;
    }

    /**
     * Sends CancelPayment to the handler. Because this method is static, the remembered lambda
     * captures only the handler local, not this.
     */
    public static final Unit cancelPayment(Function1 onCancel) {
        onCancel.invoke(TapToPayUserAction.CancelPayment.INSTANCE);

        return Unit.INSTANCE;
    }

    public final void content(Composer composer, int i) {
        // The body is skipped only when the low two bits of i equal 2 and the composer is
        // skipping. For example, i = 6 gives 6 & 3 = 2 and can skip, while i = 1 always runs the
        // body.
        if (((i & 3) != 2 || !composer.getSkipping())) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-780093146, i, -1, "com.adyen.ipp.t2p.api.ui.TapToPayScreen.<anonymous> (TapToPayScreen.kt:173)");
            }
            Function0 backAction = this.onBack;
            String amountText = DisplayAmountKt.format(this.state.amount, this.state.locale);
            String messageText = UiStringKt.resolve(this.state.message, composer, 0);
            // Cancel is enabled only when the screen is not Processing and the state is
            // cancelable. For example, Idle with cancelable true enables it, but Processing never
            // does.
            boolean cancelEnabled = this.state.screen != TapToPayScreen.Processing && this.state.cancelable;
            // Every screen except Idle counts as active.
            boolean isActive = this.state.screen != TapToPayScreen.Idle;
            composer.startReplaceGroup(-1673929808);
            boolean changed = composer.changed(this.onCancel);
            Function1 cancelHandler = this.onCancel;
            Object remembered = composer.rememberedValue();
            // The lambda is rebuilt on first composition, when the slot still holds the Empty
            // sentinel, or whenever onCancel differs from the last composition.
            if (changed || remembered == Composer.Companion.getEmpty()) {
                remembered = (Function0<Unit>) () -> cancelPayment(cancelHandler);
                composer.updateRememberedValue(remembered);
            }
            Function0 cancelAction = (Function0) remembered;
            composer.endReplaceGroup();
            PaymentTopAppBarKt.PaymentTopAppBar(backAction, null, amountText, messageText, cancelEnabled, isActive, cancelAction, composer, 0, 2);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        content((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
