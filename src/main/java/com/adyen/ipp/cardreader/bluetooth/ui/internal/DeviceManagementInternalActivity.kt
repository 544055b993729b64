/*
 * Hosts the device management screens. Construction first initializes the process libraries, then
 * declares seven view model factory producers resolved from CardReaderContainer by type. In
 * onCreate the activity verifies the process, initializes the app container and enables
 * edge-to-edge. It then sets a themed Compose navigation host that receives every producer.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.adyen.ipp.api.internal.ui.helpers.enableEdgeToEdgeMode
import com.adyen.ipp.api.internal.ui.theme.PosMobileTheme
import com.adyen.ipp.cardreader.api.di.CardReaderContainer
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DeviceDetailsScreenViewModel
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DiscoveredDevicesListScreenViewModel
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DockDetailsScreenViewModel
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DockFirmwareManagementViewModel
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.KnownDevicesListScreenViewModel
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.LocationDisabledViewModel
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware.FirmwareManagementViewModel
import com.adyen.ipp.core.android.ipc.ProcessInitializer
import com.adyen.ipp.core.android.ipc.verifyProcess
import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.di.container.AppContainer
import com.adyen.ipp.core.di.propertyDelegateProvider

internal class DeviceManagementInternalActivity : ComponentActivity() {
    // Libraries must be initialized before the delegates below are provided
    init {
        // Kotlin runs init blocks and property initializers in declaration order, so this block
        // has to stay above all the delegate declarations.
        ProcessInitializer.initializeLibraries()
    }

    /**
     * Each producer uses the same empty name and downward direction, so the seven lookups differ
     * only in the requested class.
     */
    private val detailsFactoryProducer by propertyDelegateProvider(
        CardReaderContainer,
        DeviceDetailsScreenViewModel.DeviceDetailsScreenViewModelFactoryProducer::class,
        "",
        Container.Direction.Downwards,
    )

    private val discoveredFactoryProducer by propertyDelegateProvider(
        CardReaderContainer,
        DiscoveredDevicesListScreenViewModel.DiscoveredDevicesListScreenViewModelFactoryProducer::class,
        "",
        Container.Direction.Downwards,
    )

    private val dockDetailsFactoryProducer by propertyDelegateProvider(
        CardReaderContainer,
        DockDetailsScreenViewModel.DockDetailsScreenViewModelFactoryProducer::class,
        "",
        Container.Direction.Downwards,
    )

    private val dockFirmwareFactoryProducer by propertyDelegateProvider(
        CardReaderContainer,
        DockFirmwareManagementViewModel.DockFirmwareManagementViewModelFactoryProducer::class,
        "",
        Container.Direction.Downwards,
    )

    private val knownDevicesFactoryProducer by propertyDelegateProvider(
        CardReaderContainer,
        KnownDevicesListScreenViewModel.KnownDevicesListScreenViewModelFactoryProducer::class,
        "",
        Container.Direction.Downwards,
    )

    private val locationDisabledFactoryProducer by propertyDelegateProvider(
        CardReaderContainer,
        LocationDisabledViewModel.LocationDisabledViewModelFactoryProducer::class,
        "",
        Container.Direction.Downwards,
    )

    private val firmwareManagementFactoryProducer by propertyDelegateProvider(
        CardReaderContainer,
        FirmwareManagementViewModel.FirmwareManagementViewModelFactoryProducer::class,
        "",
        Container.Direction.Downwards,
    )

    /**
     * Keep this order: the process check, container setup and edge-to-edge call come before
     * super.onCreate. They are then in place before the base activity restores saved state and
     * before the content below reads the producers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        verifyProcess()
        // Receives this activity, so the app container is set up for every launch of this screen.
        AppContainer.initialize(this)
        enableEdgeToEdgeMode()
        super.onCreate(savedInstanceState)
        setContent {
            // Wraps the whole navigation host, so every device management screen shares this
            // theme.
            PosMobileTheme {
                // The producers are passed by position, so their order must match NavigationHost's
                // parameter list.
                NavigationHost(
                    detailsFactoryProducer,
                    discoveredFactoryProducer,
                    dockDetailsFactoryProducer,
                    dockFirmwareFactoryProducer,
                    knownDevicesFactoryProducer,
                    locationDisabledFactoryProducer,
                    firmwareManagementFactoryProducer,
                )
            }
        }
    }
}
