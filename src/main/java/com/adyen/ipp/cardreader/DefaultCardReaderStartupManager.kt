/*
 * A StartupAgent for card readers that holds reconnect handlers, an initial wired-device connect
 * use case and a permissions handler. Its name, onStart, onStop and the suspending onProcessing
 * are all native. The constructor parameters are not stored directly. Instead, init passes them to
 * one native helper and then gives the returned array, together with this object, to a second one.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.api.internal.device.ConnectToInitialWiredDeviceUseCase
import com.adyen.ipp.api.internal.device.ReconnectOnDisconnectHandler
import com.adyen.ipp.api.internal.device.ReconnectOnDockDisconnectHandler
import com.adyen.ipp.api.internal.utils.PermissionsHandler
import app.assetbridge.Loader

class DefaultCardReaderStartupManager(
    reconnectHandler: ReconnectOnDisconnectHandler,
    dockReconnectHandler: ReconnectOnDockDisconnectHandler,
    connectInitialDeviceUseCase: ConnectToInitialWiredDeviceUseCase,
    permissionsHandler: PermissionsHandler
) : CardReaderStartupManager {

    /**
     * These nullable public fields stay null until the native calls in the init block run, and no
     * Kotlin code here reads them.
     */
    @JvmField
    var reconnectHandler: ReconnectOnDisconnectHandler? = null

    @JvmField
    var dockReconnectHandler: ReconnectOnDockDisconnectHandler? = null

    @JvmField
    var connectInitialDeviceUseCase: ConnectToInitialWiredDeviceUseCase? = null

    @JvmField
    var permissionsHandler: PermissionsHandler? = null

    // The fields are filled in by the native setup calls.
    init {
        // This must run before any lifecycle call, because every field starts as null.
        val args = `$solviza$B3ebf7689`(reconnectHandler, dockReconnectHandler, connectInitialDeviceUseCase, permissionsHandler)
        `$solviza$E3ebf7689`(this, args)
    }

    override val name: String
        external get

    external override suspend fun onProcessing()

    external override fun onStart()

    external override fun onStop()

    companion object {
        init {
            Loader.l(1336405002)
        }

        @JvmStatic
        private external fun `$solviza$B3ebf7689`(
            reconnectHandler: ReconnectOnDisconnectHandler,
            dockReconnectHandler: ReconnectOnDockDisconnectHandler,
            connectInitialDeviceUseCase: ConnectToInitialWiredDeviceUseCase,
            permissionsHandler: PermissionsHandler
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E3ebf7689`(target: Any?, args: Any?)
    }
}
