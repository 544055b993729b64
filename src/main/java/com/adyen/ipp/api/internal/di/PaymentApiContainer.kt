/*
 * Declares a dependency container with no providers of its own, whose only parent is
 * TransactionContainer.instance.
 */
package com.adyen.ipp.api.internal.di

import com.adyen.ipp.common.TransactionContainer
import com.adyen.ipp.core.di.Container

internal object PaymentApiContainer : Container(
    parents = setOf(
        TransactionContainer.instance
    )
)
