/*
 * Exposes the LocationRepository that the location-disabled screen reads on each resume, and
 * declares the factory-producer type the screen uses to obtain this view model.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.lifecycle.ViewModel
import com.adyen.ipp.api.internal.ui.viewmodel.ViewModelFactoryProducer
import com.adyen.ipp.cardreader.device.bluetooth.LocationRepository

internal class LocationDisabledViewModel(internal val locationRepository: LocationRepository) : ViewModel() {

    internal interface LocationDisabledViewModelFactoryProducer : ViewModelFactoryProducer
}
