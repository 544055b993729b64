package com.adyen.ipp.api.internal.ui.viewmodel

import androidx.lifecycle.ViewModelProvider

/**
 * Produces the factory of a screen's view model.
 */
interface ViewModelFactoryProducer {

    fun factory(): ViewModelProvider.Factory
}
