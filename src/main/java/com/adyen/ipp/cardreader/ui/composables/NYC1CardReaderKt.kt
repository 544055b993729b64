/*
 * Declares an external composable under the JVM class name NYC1CardReaderKt. Two private builders
 * wrap external a overloads: one in a draw lambda over ContentDrawScope, one in a (Composer, Int)
 * lambda that forwards the composable's parameters with changed, default and force. The easing has
 * no value until the native initializer assigns it, so reading it earlier throws.
 */
@file:JvmName("NYC1CardReaderKt")

package com.adyen.ipp.cardreader.ui.composables

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

import app.assetbridge.Loader

import com.selrifen.annotation.FunctionGroup

// Assigned by the native initializer.
lateinit var easing: CubicBezierEasing

private external fun `$solviza$COI`()

// Loads the native part and runs the native static initializer.
private val nativeInit = run {
    Loader.l(-1327658995)
    `$solviza$COI`()
}

// Builds the draw lambda whose body runs natively.
private fun `$solviza$C2d25d16f`(
    stepIndex: Int,
    speed: Int,
    frameCount: Long,
    progress: Float
): (ContentDrawScope) -> Unit =
    { drawScope -> a(stepIndex, speed, frameCount, progress, drawScope) }

// Builds the recomposition lambda whose body runs natively.
private fun `$solviza$Cdf149a65`(
    isFront: Boolean,
    stepIndex: Int,
    frameCount: Long,
    modifier: Modifier,
    speed: Int,
    changed: Int,
    default: Int
): (Composer, Int) -> Unit =
    { composer, force -> a(isFront, stepIndex, frameCount, modifier, speed, changed, default, composer, force) }

/**
 * Called by the draw lambda with its four captured values and the scope of the current draw pass.
 */
external fun a(
    stepIndex: Int,
    speed: Int,
    frameCount: Long,
    progress: Float,
    drawScope: ContentDrawScope
)

/**
 * Takes the composable's five parameters, the changed and default ints, and the composer and force
 * values given to the recomposition lambda.
 */
external fun a(
    isFront: Boolean,
    stepIndex: Int,
    frameCount: Long,
    modifier: Modifier,
    speed: Int,
    changed: Int,
    default: Int,
    composer: Composer,
    force: Int
)

/**
 * Callers may omit modifier, which then defaults to Modifier.
 */
@Composable
@FunctionGroup(name = "speed")
external fun a(
    isFront: Boolean,
    stepIndex: Int,
    frameCount: Long,
    modifier: Modifier = Modifier,
    speed: Int
)
