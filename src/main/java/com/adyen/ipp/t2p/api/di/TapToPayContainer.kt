/*
 * Exposes a DI container built solely from the internal tap-to-pay container, named by DI_T2P.
 */
package com.adyen.ipp.t2p.api.di

import com.adyen.ipp.core.di.Container
import com.adyen.ipp.t2p.di.TapToPayInternalContainer

object TapToPayContainer : Container(
    setOf(TapToPayInternalContainer.instance)
) { const val DI_T2P: String = "tap-to-pay" }
