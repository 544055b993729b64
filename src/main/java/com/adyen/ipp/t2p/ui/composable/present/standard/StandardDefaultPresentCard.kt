/*
 * Builds the standard "present card" screen as a top-aligned column: the payment amount row, a
 * video area that takes the remaining height, then the contactless dot indicator and icons. The
 * video view comes from a native factory that receives a shared visibility state, and the view
 * fades in once that state becomes true. The native library is loaded when the file class
 * initializes, before its natives are bound. The MediaPlayer listeners are built in Kotlin and
 * forward each callback to a native function.
 */
package com.adyen.ipp.t2p.ui.composable.present.standard

import android.content.Context
import android.media.MediaPlayer
import android.widget.VideoView
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.adyen.ipp.api.internal.ui.components.widget.PaymentAmountWidgetLarge
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.t2p.StateInvoker
import com.adyen.ipp.t2p.StateInvokerVariant
import com.adyen.ipp.t2p.mvi.TapToPayUiState
import com.adyen.ipp.t2p.ui.composable.present.component.CardReadingState
import com.adyen.ipp.t2p.ui.composable.present.component.ContactlessDotIndicator
import com.adyen.ipp.t2p.ui.composable.present.component.ContactlessIcons
import ipp_pttp.Loader

@JvmField
var cardIndex = 0

// Loads the native library and binds this class's natives when the class is initialized.
private val nativeInit = run {
    // The library must be loaded first, because neither of the next two calls can resolve native
    // code before it is.
    System.loadLibrary("ipp_pttp")
    Loader.l(2088420366)
    `$ipp_pttp$COI`()
}

private external fun `$ipp_pttp$COI`()

external fun a(context: Context, isVisible: MutableState<Boolean>, factoryContext: Context): VideoView

// Restart entry points of the composables below, implemented natively.
external fun a(modifier: Modifier, changed: Int, defaults: Int, composer: Composer, force: Int): Unit?

external fun a(
    state: TapToPayUiState,
    cardResultDotsIndicatorCallback: () -> Unit,
    modifier: Modifier,
    changed: Int,
    defaults: Int,
    composer: Composer,
    force: Int,
): Unit?

external fun a(view: VideoView, isVisible: MutableState<Boolean>, mediaPlayer: MediaPlayer)

/**
 * The Boolean follows OnErrorListener.onError: false tells MediaPlayer the error was not handled,
 * and it then calls its completion listener.
 */
external fun a(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean

// Called from native code.
private fun createErrorListener(): MediaPlayer.OnErrorListener =
    MediaPlayer.OnErrorListener { mediaPlayer, what, extra -> a(mediaPlayer, what, extra) }

// Called from native code.
private fun createPreparedListener(view: VideoView, isVisible: MutableState<Boolean>): MediaPlayer.OnPreparedListener =
    MediaPlayer.OnPreparedListener { mediaPlayer -> a(view, isVisible, mediaPlayer) }

@Composable
fun CenterContent(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Starts false so the video stays invisible until something sets it. remember keeps the same
    // state object across recompositions, and the factory receives that object.
    val isVisible = remember { mutableStateOf(false) }
    // When isVisible turns true, alpha waits 100 ms and then eases from 0 to 1 over the next 100
    // ms. It is fully opaque 200 ms after the change, and turning the state false reverses the
    // fade.
    val alpha by animateFloatAsState(
        targetValue = if (isVisible.value) 1f else 0f,
        animationSpec = TweenSpec(durationMillis = 100, delay = 100),
        label = "video fade in",
    )

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // AndroidView calls the factory once, when the view is first created. Recomposition then
        // only updates the alpha and size modifiers. The first argument is the composition's
        // context and the last is the one AndroidView supplies.
        AndroidView(
            factory = { cxt -> a(context, isVisible, cxt) },
            modifier = Modifier
                .fillMaxHeight(0.7f)
                .align(Alignment.CenterVertically)
                .alpha(alpha)
        )
    }
}

@Composable
fun StandardDefaultPresentCard(
    state: TapToPayUiState,
    cardResultDotsIndicatorCallback: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .padding(horizontal = PosMobileDimens.paddingSmall)
            .fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // A new CardReadingState is built only when showLogo, showHint or vibrate changes. Note
        // that vibrate feeds isError.
        val cardReadingState = remember(state.showLogo, state.showHint, state.vibrate) {
            CardReadingState(
                isReading = state.showLogo,
                isFirstDotActive = state.showHint,
                isError = state.vibrate,
            )
        }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Each lambda wraps the current state and calls invoke with the composer that is
            // active when the widget runs it, plus 0.
            PaymentAmountWidgetLarge(
                { StateInvoker(state).invoke(currentComposer, 0) },
                { StateInvokerVariant(state).invoke(currentComposer, 0) },
            )
        }

        // weight(1f) gives this content all the column height left after the amount row, the
        // indicator and the icons.
        CenterContent(modifier = Modifier.weight(1f))

        ContactlessDotIndicator(cardReadingState, cardResultDotsIndicatorCallback)

        ContactlessIcons()
    }
}
