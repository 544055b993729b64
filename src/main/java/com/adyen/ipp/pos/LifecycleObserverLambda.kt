/*
 * Attaches InPersonPayments.appLifecycleListener to the owner's lifecycle; the suppression exposes
 * that otherwise invisible listener.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.pos

import androidx.lifecycle.LifecycleOwner
import com.adyen.ipp.api.InPersonPayments

internal suspend fun LifecycleObserverLambda(
    owner: LifecycleOwner,
) {
    owner.lifecycle.addObserver(InPersonPayments.appLifecycleListener)
}
