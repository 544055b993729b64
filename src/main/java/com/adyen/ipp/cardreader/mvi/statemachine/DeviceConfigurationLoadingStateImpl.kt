package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.core.machine.DefaultAdyenState

import app.assetbridge.Loader
import app.assetbridge.Value

import ru.nsk.kstatemachine.state.ChildMode

/**
 * Singleton typed to DeviceConfigurationLoadingEvent. The only constructor is private, so the one
 * instance comes from native code.
 */
class DeviceConfigurationLoadingStateImpl private constructor(
    values: Array<Any?>
) : DefaultAdyenState<CardReaderEvent.InternalEvent.DeviceConfigurationLoadingEvent>(
    values[2] as String, values[0] as ChildMode
),
    CardReaderState.DeviceConfigurationLoadingState {

    // The super-constructor arguments and the field values are supplied natively.
    private constructor() : this(`$solviza$B4ae74999`())

    init {
        `$solviza$E4ae74999`(this, values)
    }

    external override fun equals(other: Any?): Boolean

    external override fun g(): Boolean

    external override fun hashCode(): Int

    external override fun toString(): String

    companion object {
        /**
         * Null until `$solviza$COI` assigns it.
         */
        @JvmField
        var instance: DeviceConfigurationLoadingStateImpl? = null

        /**
         * Loader.l must precede `$solviza$COI`, which constructs the instance natively.
         */
        init {
            // Binds the native implementations of this class and creates [instance].
            Loader.l(-714263583)
            `$solviza$COI`()
        }

        @JvmStatic
        private external fun `$solviza$B4ae74999`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$COI`()

        @JvmStatic
        private external fun `$solviza$E4ae74999`(state: Any?, values: Any?)
    }
}
