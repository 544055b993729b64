/*
 * Creates PIN UI configurations with a native implementation. Native code receives the resource
 * manager and layout provider, returns field values, and assigns them to this instance's lateinit
 * fields during construction. createPinUiConfig then runs natively.
 */
package com.adyen.ipp.cardreader.utils

import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.cardreader.crypto.PinUiConfig
import com.adyen.ipp.api.internal.ui.pin.PinLayoutConfigProvider
import com.adyen.ipp.core.android.resource.ResourceManager
import app.assetbridge.Loader

internal class DefaultPinUiConfigFactory(
    resourceManager: ResourceManager,
    pinLayoutConfigProvider: PinLayoutConfigProvider,
) : PinUiConfigFactory {

    /**
     * Set only through the native assignment in init; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var resourceManager: ResourceManager

    lateinit var pinLayoutConfigProvider: PinLayoutConfigProvider

    init {
        // Native code prepares the field values and assigns them to this instance.
        val fieldValues = `$solviza$Bbca73d2c`(resourceManager, pinLayoutConfigProvider)
        `$solviza$Ebca73d2c`(this, fieldValues)
    }

    override external suspend fun createPinUiConfig(
        pinRequired: Boolean,
        pinBypassAllowed: Boolean,
        amount: AdyenAmount?,
        attempts: Int,
    ): PinUiConfig

    private companion object {
        init {
            // Loads the native library when the class is initialized, before any instance init
            // calls the external functions.
            Loader.l(1247121259)
        }

        @JvmStatic
        external fun `$solviza$Bbca73d2c`(
            resourceManager: ResourceManager,
            pinLayoutConfigProvider: PinLayoutConfigProvider,
        ): Array<Any?>

        @JvmStatic
        external fun `$solviza$Ebca73d2c`(target: Any?, fieldValues: Any?)
    }
}
