package com.adyen.ipp.cardreader

/**
 * Hands an animation step the state it animates to and the holder whose values it drives.
 */
class StateAnimator<T>(
    val animationState: ReaderAnimationState,
    val stateHolder: AnimationStateHolder,
)
