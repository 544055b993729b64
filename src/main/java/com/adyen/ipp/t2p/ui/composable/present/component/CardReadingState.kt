/*
 * Holds the three flags ContactlessDotIndicator reads to color its dots.
 */
package com.adyen.ipp.t2p.ui.composable.present.component

data class CardReadingState(
    val isReading: Boolean,
    val isFirstDotActive: Boolean,
    val isError: Boolean,
)
