/*
 * Declares a dependency container with no providers of its own, whose only parent is
 * KioskModuleContainer.instance.
 */
package com.adyen.ipp.api.internal.di

import com.adyen.ipp.common.KioskModuleContainer
import com.adyen.ipp.core.di.Container

internal object KioskModeContainer : Container(
    parents = setOf(
        KioskModuleContainer.instance
    )
)
