package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.api.internal.payment.model.TransactionType
import com.adyen.ipp.core.machine.AdyenEvent
import com.adyen.ipp.core.machine.DefaultAdyenState

import app.assetbridge.Loader
import app.assetbridge.Value

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

import ru.nsk.kstatemachine.state.ChildMode

/**
 * Singleton. The constructor is private and native code creates the only instance while the class
 * initializes.
 */
class DeviceApplicationSelectedStateImpl private constructor(
    values: Array<Any?>
) : DefaultAdyenState<AdyenEvent>(values[2] as String, values[0] as ChildMode),
    CardReaderState.DeviceApplicationSelectedState {

    // The super-constructor arguments and the field values are supplied natively.
    private constructor() : this(`$solviza$Bdf0df4fc`())

    init {
        `$solviza$Edf0df4fc`(this, values)
    }

    /**
     * equals, hashCode and toString are all native, so comparisons and log text are decided
     * outside Kotlin.
     */
    external override fun equals(other: Any?): Boolean

    external override fun g(): Boolean

    external override fun hashCode(): Int

    external override fun j(): TransactionType

    external override fun l(): AdyenAmount

    external override fun CoroutineScope.onState(event: AdyenEvent): Job

    external override fun toString(): String

    companion object {
        /**
         * Null until `$solviza$COI` runs. Read it only after the class has been initialized.
         */
        @JvmField
        var instance: DeviceApplicationSelectedStateImpl? = null

        /**
         * Binding must come before `$solviza$COI`, because creating the instance calls native
         * code.
         */
        init {
            // Binds the native implementations of this class and creates [instance].
            Loader.l(-1796140619)
            `$solviza$COI`()
        }

        @JvmStatic
        private external fun `$solviza$Bdf0df4fc`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$COI`()

        @JvmStatic
        private external fun `$solviza$Edf0df4fc`(state: Any?, values: Any?)
    }
}
