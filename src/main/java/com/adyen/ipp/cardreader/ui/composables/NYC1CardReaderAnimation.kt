/*
 * Animates a card-reader image from screen-sized offsets. The composable measures the screen once,
 * builds a remembered AnimationStateHolder and starts an effect that passes the holder to the
 * suspend external a. CardReaderAnimationImage reads the holder on each composition: the drawable
 * comes from stepIndex, the z-order from fraction, and the layer transform from the six
 * Animatables. Whatever updates the holder therefore moves the image.
 */
package com.adyen.ipp.cardreader.ui.composables

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import app.assetbridge.Loader

import com.adyen.ipp.cardreader.AnimationStateHolder
import com.adyen.ipp.cardreader.ReaderAnimationState
import com.adyen.ipp.cardreader.StateAnimator

import kotlinx.coroutines.CoroutineScope

// The following values are assigned by the native initializer.

/** Corner radius of the image, in dp. */
@JvmField
var cornerRadius: Float = 0f

/** Padding around the image, in dp. */
@JvmField
var padding: Float = 0f

/** Drawable resource shown before the animation starts. */
@JvmField
var initialImage: Int = 0

@JvmField
var extraValue: Int = 0

private external fun `$solviza$COI`()

// Loads the native part and runs the native static initializer.
private val nativeInit = run {
    Loader.l(-1895358436)
    `$solviza$COI`()
}

/**
 * Writes the frame's index into stepIndex, which becomes the drawable id, and its scale into
 * fraction, which becomes the zIndex. It then builds a StateAnimator over the same state and
 * holder and awaits the block, so the block starts with the frame's image and layer order already
 * set.
 */
suspend fun runAnimationScope(
    stateHolder: AnimationStateHolder,
    animationState: ReaderAnimationState,
    function: suspend (StateAnimator<Any?>) -> Unit
) {
    stateHolder.stepIndex.value = animationState.frame.index
    stateHolder.fraction.value = animationState.frame.scale
    function(StateAnimator<Any?>(animationState, stateHolder))
}

external suspend fun a(
    supportedAnimations: CardReaderSupportedAnimations,
    stateHolder: AnimationStateHolder,
    size: IntSize,
    screenWidth: Float,
    screenHeight: Float
)

@Composable
fun NYC1CardReaderAnimation(
    size: IntSize,
    supportedAnimations: CardReaderSupportedAnimations,
    modifier: Modifier = Modifier.Companion,
) {

    // Screen dimensions in px, measured once; they are the starting offsets of the animation.
    val screenWidth = remember { mutableFloatStateOf(value = 0f) }

    val screenHeight = remember { mutableFloatStateOf(value = 0f) }

    val dpWidth = remember { mutableStateOf(0.dp) }

    val dpHeight = remember { mutableStateOf(0.dp) }

    // Runs while either stored screen size is 0, normally only on the first composition, and must
    // fill them before the remembered holder below reads them. The size argument is converted to
    // dp only here, so the image bounds keep the size from that pass.
    if (screenWidth.floatValue == 0f || screenHeight.floatValue == 0f) {
        val configuration = LocalConfiguration.current
        val density = LocalDensity.current
        screenWidth.floatValue = with(density) { configuration.screenWidthDp.dp.toPx() }
        screenHeight.floatValue = with(density) { configuration.screenHeightDp.dp.toPx() }
        dpWidth.value = with(density) { size.width.toDp() }
        dpHeight.value = with(density) { size.height.toDp() }
    }

    // Remembered without keys, so it is built once. By position, the alpha slot starts at the
    // screen width and the scale slot at the screen height; these drive translationX and
    // translationY. With a 400 dp wide screen at density 2.5, the image starts 1000 px to the
    // right.
    val stateHolder = remember {
        // Java constructor, so the arguments go by position: step, fraction, alpha, elevation,
        // offset X, offset Y, rotation, scale.
        AnimationStateHolder(
            mutableIntStateOf(initialImage),
            mutableFloatStateOf(value = 0f),
            Animatable(screenWidth.floatValue),
            Animatable(0f),
            Animatable(0f),
            Animatable(0f),
            Animatable(0f),
            Animatable(screenHeight.floatValue),
        )
    }

    CardReaderAnimationImage(
        stateHolder = stateHolder,
        width = dpWidth.value,
        height = dpHeight.value,
        modifier = modifier
    )

    // The lambda reads the screen sizes when it runs, not when it is built. The effect is keyed on
    // Unit, so it starts once while this composable stays in composition, and a lambda rebuilt for
    // new keys is not relaunched.
    val effectAnimation: suspend CoroutineScope.() -> Unit = remember(supportedAnimations, stateHolder, size) {
        {
            a(supportedAnimations, stateHolder, size, screenWidth.floatValue, screenHeight.floatValue)
        }
    }

    LaunchedEffect(Unit, block = effectAnimation)
}

@Composable
fun CardReaderAnimationImage(
    stateHolder: AnimationStateHolder,
    width: Dp,
    height: Dp,
    modifier: Modifier = Modifier.Companion,
) {
    // stepIndex holds a drawable resource id, initialImage at first; each new value loads a new
    // painter.
    val painter = painterResource(id = stateHolder.stepIndex.value)

    // sizeIn caps the image at the converted size, and ContentScale.Inside only shrinks the
    // drawable, never enlarges it. The alpha and scale slots drive translation, the offset slots
    // drive rotation about X and Y, and elevation drives the shadow; each is cast to Float.
    // Clipping to the rounded shape cuts the corners to cornerRadius dp.
    Image(
        painter = painter,
        contentDescription = null,
        modifier = modifier
            .sizeIn(
                maxWidth = width,
                maxHeight = height
            )
            .padding(all = Dp(padding))
            .zIndex(stateHolder.fraction.value)
            .graphicsLayer(
                shape = RoundedCornerShape(Dp(cornerRadius)),
                translationX = stateHolder.alphaAnimation.value as Float,
                translationY = stateHolder.scaleAnimation.value as Float,
                rotationX = stateHolder.offsetXAnimation.value as Float,
                rotationY = stateHolder.offsetYAnimation.value as Float,
                rotationZ = stateHolder.rotationAnimation.value as Float,
                shadowElevation = stateHolder.elevationAnimation.value as Float,
                cameraDistance = 12f,
                clip = true
            ),
        contentScale = ContentScale.Inside
    )
}
