/*
 * Renders the discovered devices screen body as a Compose lambda. Each run collects the view
 * model's pairing and discovered-devices flows as lifecycle-aware state and passes their current
 * values to PairingStateContent, together with callbacks bound to the view model. The four
 * view-model callback objects are remembered per view model instance, so they keep the same
 * identity across recompositions and change only when a different view model is supplied. A third
 * flow, the auto-navigate flag, keys a LaunchedEffect whose block is a remembered
 * ConditionalInvokeLambda built from onAutoNavigate and that flag's state. The remember groups
 * must run in the same order every time, because Compose matches them by position.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.State;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.compose.FlowExtKt;

import com.adyen.ipp.cardreader.PairDeviceReference;
import com.adyen.ipp.cardreader.HandleStartEventReference;
import com.adyen.ipp.cardreader.HandleStopEventRef;
import com.adyen.ipp.cardreader.SelectNewDeviceRef;
import com.adyen.ipp.cardreader.ConditionalInvokeLambda;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KFunction;

/** Content of the discovered devices list screen, wired to its view model. */
public final class DiscoveredDevicesListContent implements Function2 {
    /**
     * Source of the three collected flows and the receiver of all four remembered callback
     * objects; passing a different instance rebuilds those objects.
     */
    public final DiscoveredDevicesListScreenViewModel viewModel;
    /**
     * Handed unchanged to PairingStateContent as its sixth argument, between the stop callback and
     * the select-new-device callback.
     */
    public final Function0 onDeviceClick;
    /**
     * Stored in the remembered effect lambda together with the auto-navigate state; a new callback
     * instance makes that lambda be rebuilt.
     */
    public final Function0 onAutoNavigate;

    public DiscoveredDevicesListContent(DiscoveredDevicesListScreenViewModel discoveredDevicesListScreenViewModel, Function0 function0, Function0 function02) {
        this.viewModel = discoveredDevicesListScreenViewModel;
        this.onDeviceClick = function0;
        this.onAutoNavigate = function02;
    }

    /**
     * Compose calls this with the composer and the changed bitmask, and the result is always Unit.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int i = ((Number) obj2).intValue();
        // The body runs unless the low two bits of the mask equal 2 and the composer allows
        // skipping. For example, changed = 2 while skipping jumps to skipToGroupEnd and keeps the
        // last output, while changed = 0 recomposes.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            // Tracing happens only while a trace is active, and traceEventStart must be paired
            // with the traceEventEnd at the end of the body.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1364795304, i, -1, "com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DiscoveredDevicesListScreen.<anonymous> (DiscoveredDevicesListScreen.kt:59)");
            }
            final DiscoveredDevicesListScreenViewModel discoveredDevicesListScreenViewModel = this.viewModel;
            // The trailing 7 marks the lifecycle owner, minimum active state and coroutine context
            // as defaulted, so the library defaults replace the nulls and collection pauses while
            // the lifecycle is below its active state.
            State collectAsStateWithLifecycle = FlowExtKt.collectAsStateWithLifecycle(discoveredDevicesListScreenViewModel.getPairingState(), (LifecycleOwner) null, (Lifecycle.State) null, (CoroutineContext) null, composer, 0, 7);
            State collectAsStateWithLifecycle2 = FlowExtKt.collectAsStateWithLifecycle(discoveredDevicesListScreenViewModel.getDiscoveredDevicesState(), (LifecycleOwner) null, (Lifecycle.State) null, (CoroutineContext) null, composer, 0, 7);
            // getValue reads the latest emitted value, so the body recomposes whenever either flow
            // emits.
            DiscoveredDevicesListScreenViewModel.PairingState pairingState = (DiscoveredDevicesListScreenViewModel.PairingState) collectAsStateWithLifecycle.getValue();
            DiscoveredDevicesListScreenViewModel.DiscoveredDevicesState discoveredDevicesState = (DiscoveredDevicesListScreenViewModel.DiscoveredDevicesState) collectAsStateWithLifecycle2.getValue();
            DiscoveredDevicesListScreenViewModel discoveredDevicesListScreenViewModel2 = this.viewModel;
            composer.startReplaceGroup(-1343675261);
            // changedInstance compares the view model with the one recorded for this slot. A new
            // PairDeviceReference is stored only for a different instance, or on first composition
            // when the slot is empty.
            boolean changedInstance = composer.changedInstance(discoveredDevicesListScreenViewModel2);
            Object rememberedValue = composer.rememberedValue();
            if (changedInstance || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new PairDeviceReference(discoveredDevicesListScreenViewModel2);
                composer.updateRememberedValue(rememberedValue);
            }
            KFunction kFunction = (KFunction) rememberedValue;
            composer.endReplaceGroup();
            // This reference is used as a one-argument function, while the start and stop
            // references below are used as no-argument functions.
            Function1 function1 = (Function1) kFunction;
            DiscoveredDevicesListScreenViewModel discoveredDevicesListScreenViewModel3 = this.viewModel;
            composer.startReplaceGroup(-1343674039);
            boolean changedInstance2 = composer.changedInstance(discoveredDevicesListScreenViewModel3);
            Object rememberedValue2 = composer.rememberedValue();
            if (changedInstance2 || rememberedValue2 == Composer.Companion.getEmpty()) {
                rememberedValue2 = new HandleStartEventReference(discoveredDevicesListScreenViewModel3);
                composer.updateRememberedValue(rememberedValue2);
            }
            KFunction kFunction2 = (KFunction) rememberedValue2;
            composer.endReplaceGroup();
            Function0 function0 = (Function0) kFunction2;
            DiscoveredDevicesListScreenViewModel discoveredDevicesListScreenViewModel4 = this.viewModel;
            composer.startReplaceGroup(-1343672664);
            boolean changedInstance3 = composer.changedInstance(discoveredDevicesListScreenViewModel4);
            Object rememberedValue3 = composer.rememberedValue();
            if (changedInstance3 || rememberedValue3 == Composer.Companion.getEmpty()) {
                rememberedValue3 = new HandleStopEventRef(discoveredDevicesListScreenViewModel4);
                composer.updateRememberedValue(rememberedValue3);
            }
            KFunction kFunction3 = (KFunction) rememberedValue3;
            composer.endReplaceGroup();
            Function0 function02 = (Function0) kFunction3;
            Function0 function03 = this.onDeviceClick;
            DiscoveredDevicesListScreenViewModel discoveredDevicesListScreenViewModel5 = this.viewModel;
            composer.startReplaceGroup(-1343668978);
            boolean changedInstance4 = composer.changedInstance(discoveredDevicesListScreenViewModel5);
            Object rememberedValue4 = composer.rememberedValue();
            if (changedInstance4 || rememberedValue4 == Composer.Companion.getEmpty()) {
                rememberedValue4 = new SelectNewDeviceRef(discoveredDevicesListScreenViewModel5);
                composer.updateRememberedValue(rememberedValue4);
            }
            KFunction kFunction4 = (KFunction) rememberedValue4;
            composer.endReplaceGroup();
            // The state values change on every emission, but the callback objects keep their
            // identity, so PairingStateContent sees new callbacks only when the view model
            // changes.
            DiscoveredDevicesListScreenKt.PairingStateContent(pairingState, discoveredDevicesState, function1, function0, function02, function03, (Function0) kFunction4, composer, 0);
            final DiscoveredDevicesListScreenViewModel discoveredDevicesListScreenViewModel6 = this.viewModel;
            State collectAsStateWithLifecycle3 = FlowExtKt.collectAsStateWithLifecycle(discoveredDevicesListScreenViewModel6.getShouldAutoNavigate(), (LifecycleOwner) null, (Lifecycle.State) null, (CoroutineContext) null, composer, 0, 7);
            Boolean bool = (Boolean) collectAsStateWithLifecycle3.getValue();
            // Relaunch the navigation effect whenever the flag or the callback changes
            composer.startReplaceGroup(-1343663815);
            // changed is checked on the State object, not its value, so a new Boolean alone does
            // not rebuild the lambda; only a different State instance or callback does.
            boolean changed = composer.changed(collectAsStateWithLifecycle3) | composer.changed(this.onAutoNavigate);
            Function0 function04 = this.onAutoNavigate;
            Object rememberedValue5 = composer.rememberedValue();
            if (changed || rememberedValue5 == Composer.Companion.getEmpty()) {
                rememberedValue5 = new ConditionalInvokeLambda(function04, collectAsStateWithLifecycle3);
                composer.updateRememberedValue(rememberedValue5);
            }
            Function2 function2 = (Function2) rememberedValue5;
            composer.endReplaceGroup();
            // LaunchedEffect keys its coroutine on the Boolean value. When the value differs from
            // the previous composition, the running coroutine is cancelled and the current block
            // starts; a new block with the same value does not restart it.
            EffectsKt.LaunchedEffect(bool, function2, composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skipping keeps the previous output, so no flow is collected and no callback is read
            // on this pass.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
