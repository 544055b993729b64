/*
 * Renders CenterContent for the centre-left arrow position inside a Robolectric activity and
 * searches the composed semantics tree for the prompt text "Tap here", failing if no node's text
 * contains it.
 */
package com.adyen.ipp.t2p.ui.composable.present.kiosk;

import static org.junit.Assert.assertTrue;

import androidx.activity.ComponentActivity;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;

import com.adyen.ipp.api.internal.ui.helpers.UiString;
import com.adyen.ipp.api.ui.MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition;
import com.adyen.ipp.t2p.ui.composable.present.component.CardReadingState;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The directional kiosk card: each arrow position shows the tap prompt beside its arrow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KioskDirectionalPresentCardTest {
    @Test
    public void centreLeftShowsThePromptWhileWaitingForTheCard() {
        // setup() drives the activity through create, start and resume, so the view attached below
        // gets composed.
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        ComposeView view = new ComposeView(activity);
        // Java calls the composable in its compiled form, with the composer and two int masks
        // after the declared arguments, and the lambda returns Unit as Kotlin's function type
        // requires.
        view.setContent((composer, changed) -> {
            // 0x80 leaves the modifier at its default.
            KioskDirectionalPresentCardKt.CenterContent(false, new UiString.Value("Tap here"),
                    new CardReadingState(false, false, false), "1.00", "", NfcDirectionalPosition.CenterLeft,
                    () -> Unit.INSTANCE, null, composer, 0, 0x80);
            return Unit.INSTANCE;
        });
        activity.setContentView(view);

        boolean shown = false;
        // The ComposeView's first child is the compose root, which exposes the semantics owner;
        // both flags are passed as true.
        for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(
                ((RootForTest) view.getChildAt(0)).getSemanticsOwner(), true, true)) {
            // Nodes without text give null, and String.valueOf turns it into "null" and a text
            // list into its bracketed form, so contains works for both.
            shown |= String.valueOf(node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null)).contains("Tap here");
        }
        assertTrue(shown);
    }
}
