package com.adyen.ipp.t2p.ui.composable.present.component

/**
 * The way an animated arrow points; angle turns an arrow drawn pointing right.
 */
enum class Direction(val angle: Float) {
    UP(270f),
    DOWN(90f),
    LEFT(180f),
    RIGHT(0f),
}
