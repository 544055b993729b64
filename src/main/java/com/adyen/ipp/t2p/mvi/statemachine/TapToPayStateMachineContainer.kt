package com.adyen.ipp.t2p.mvi.statemachine

import com.adyen.ipp.core.di.Container
import ipp_pttp.Loader
import ipp_pttp.Value

/**
 * DI container for TapToPay state machine.
 */
@Suppress("UNCHECKED_CAST")
class TapToPayStateMachineContainer private constructor(values: Array<Any?>) :
    Container(values[0] as Set<Nothing>, (values[3] as Value).i) {

    // Constructor arguments are supplied by the native library
    private constructor() : this(`$ipp_pttp$B960a9226`())

    /**
     * The superclass has already taken values[0] as a Set and values[3] as a Value, so the array
     * needs at least four entries. The Set's element type is never checked at runtime.
     */
    init {
        `$ipp_pttp$E960a9226`(this, values)
    }

    companion object {
        // Set by the native library
        lateinit var instance: TapToPayStateMachineContainer

        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(1180701934)
            `$ipp_pttp$COI`()
        }

        @JvmStatic
        private external fun `$ipp_pttp$B960a9226`(): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$COI`()

        @JvmStatic
        private external fun `$ipp_pttp$E960a9226`(target: Any?, values: Any?)
    }
}
