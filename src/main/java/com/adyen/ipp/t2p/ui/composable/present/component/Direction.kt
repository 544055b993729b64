package com.adyen.ipp.t2p.ui.composable.present.component

/**
 * The way an animated arrow points.
 */
enum class Direction {
    UP,
    DOWN,
    LEFT,
    RIGHT,
}
