/*
 * Defines the sealed set of configuration messages for the kernel, and every member implements
 * equals, hashCode and toString in native code from the ipp_pttp library. Each data-carrying class
 * builds itself in two native steps. A builder turns the constructor arguments into a values
 * array, then an assignment call receives the new instance and that array. The singleton members
 * hold no fields and make one argument-less native call when first accessed. StartTransaction,
 * RestartTransaction and SelectNextRestartTransaction also implement PollingTimeAwareTransaction,
 * so callers can match the three together.
 */
package com.adyen.ipp.t2p.mvi

import ipp_pttp.Loader

sealed interface KernelConfig {
    /**
     * Being sealed, its implementations are fixed at compile time within this module and package,
     * so a when over it can be exhaustive.
     */
    sealed interface PollingTimeAwareTransaction : KernelConfig

    /**
     * Holds no data but is a class rather than an object, so separate instances exist, and whether
     * two of them compare equal is decided by the native equals.
     */
    class StartTransaction : PollingTimeAwareTransaction {
        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String

        companion object {
            /**
             * A companion init block runs in the class's static initializer, so the library is
             * loaded, and Loader.l is called with this class's constant, before any external
             * member of the class can be reached.
             */
            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(-1571520385)
            }
        }
    }

    class RestartTransaction(
        restartCount: Int,
        restartDelay: Int,
    ) : PollingTimeAwareTransaction {
        /**
         * Starts at 0 and is not copied from the restartCount parameter by Kotlin code; its value
         * comes from the native assignment call in init.
         */
        @JvmField var restartCount: Int = 0
        @JvmField var restartDelay: Int = 0

        // Field values are produced and assigned by the native library.
        init {
            // The builder must run first because its returned array is the assignment call's only
            // input besides the instance; if either call is skipped, restartCount and restartDelay
            // stay at 0.
            val os = `$ipp_pttp$B98c6839a`(restartCount, restartDelay)
            `$ipp_pttp$E98c6839a`(this, os)
        }

        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String

        companion object {
            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(1122728883)
            }

            /**
             * Takes the raw constructor arguments and returns the array that the assignment call
             * consumes; being private, it is reached only from this class's init.
             */
            @JvmStatic
            private external fun `$ipp_pttp$B98c6839a`(restartCount: Int, restartDelay: Int): Array<Any?>

            @JvmStatic
            private external fun `$ipp_pttp$E98c6839a`(instance: Any?, values: Any?)
        }
    }

    class SelectNextRestartTransaction(
        restartCount: Int,
        restartDelay: Int,
        selectNext: Boolean,
    ) : PollingTimeAwareTransaction {
        @JvmField var restartCount: Int = 0
        @JvmField var restartDelay: Int = 0
        @JvmField var selectNext: Boolean = false

        /**
         * Uses the same two-step construction as RestartTransaction with selectNext added to the
         * builder arguments; until the assignment call returns, selectNext reads false and both
         * counters read 0.
         */
        init {
            val os = `$ipp_pttp$Bf63a0401`(restartCount, restartDelay, selectNext)
            `$ipp_pttp$Ef63a0401`(this, os)
        }

        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String

        companion object {
            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(-993678921)
            }

            @JvmStatic
            private external fun `$ipp_pttp$Bf63a0401`(
                restartCount: Int,
                restartDelay: Int,
                selectNext: Boolean,
            ): Array<Any?>

            @JvmStatic
            private external fun `$ipp_pttp$Ef63a0401`(instance: Any?, values: Any?)
        }
    }

    /**
     * As a singleton its init runs once, on first access, loading the library and then making the
     * native call before the object is returned to the caller.
     */
    object StopKernelAfterCancellation : KernelConfig {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-497121682)
            `$ipp_pttp$COI`()
        }

        @JvmStatic
        private external fun `$ipp_pttp$COI`()

        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String
    }

    object Terminate : KernelConfig {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-1356695884)
            `$ipp_pttp$COI`()
        }

        @JvmStatic
        private external fun `$ipp_pttp$COI`()

        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String
    }

    class TerminalContactlessConfiguration(
        entries: List<*>,
    ) : KernelConfig {
        /**
         * Nothing in Kotlin assigns entries, so reading it before the native assignment in init
         * completes throws UninitializedPropertyAccessException.
         */
        lateinit var entries: List<*>

        init {
            val os = `$ipp_pttp$B3c39da53`(entries)
            `$ipp_pttp$E3c39da53`(this, os)
        }

        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String

        companion object {
            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(599888137)
            }

            @JvmStatic
            private external fun `$ipp_pttp$B3c39da53`(entries: List<*>): Array<Any?>

            @JvmStatic
            private external fun `$ipp_pttp$E3c39da53`(instance: Any?, values: Any?)
        }
    }

    /**
     * Offers two construction paths, one with no arguments and one with a size. Each path pairs a
     * builder with the assignment call of the same suffix, so each assignment receives the array
     * from its matching builder.
     */
    class TxTagsSetup : KernelConfig {
        lateinit var tags: List<*>

        constructor() {
            val os = `$ipp_pttp$Bf3786b79`()
            `$ipp_pttp$Ef3786b79`(this, os)
        }

        constructor(size: Int) {
            val os = `$ipp_pttp$Bf3786be0`(size)
            `$ipp_pttp$Ef3786be0`(this, os)
        }

        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String

        companion object {
            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(-413464280)
            }

            @JvmStatic
            private external fun `$ipp_pttp$Bf3786b79`(): Array<Any?>

            @JvmStatic
            private external fun `$ipp_pttp$Bf3786be0`(size: Int): Array<Any?>

            @JvmStatic
            private external fun `$ipp_pttp$Ef3786b79`(instance: Any?, values: Any?)

            @JvmStatic
            private external fun `$ipp_pttp$Ef3786be0`(instance: Any?, values: Any?)
        }
    }

    object ConfigurationDone : KernelConfig {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-1678265791)
            `$ipp_pttp$COI`()
        }

        @JvmStatic
        private external fun `$ipp_pttp$COI`()

        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String
    }

    /**
     * Follows the same two-constructor pattern as TxTagsSetup but holds a ByteArray; reading bytes
     * throws UninitializedPropertyAccessException unless the native assignment has set it.
     */
    class OlaConfiguration : KernelConfig {
        lateinit var bytes: ByteArray

        constructor() {
            val os = `$ipp_pttp$B84c7a75d`()
            `$ipp_pttp$E84c7a75d`(this, os)
        }

        constructor(size: Int) {
            val os = `$ipp_pttp$B84c7a7c4`(size)
            `$ipp_pttp$E84c7a7c4`(this, os)
        }

        external override fun equals(other: Any?): Boolean

        external override fun hashCode(): Int

        external override fun toString(): String

        companion object {
            init {
                System.loadLibrary("ipp_pttp")
                Loader.l(-355738073)
            }

            @JvmStatic
            private external fun `$ipp_pttp$B84c7a75d`(): Array<Any?>

            @JvmStatic
            private external fun `$ipp_pttp$B84c7a7c4`(size: Int): Array<Any?>

            @JvmStatic
            private external fun `$ipp_pttp$E84c7a75d`(instance: Any?, values: Any?)

            @JvmStatic
            private external fun `$ipp_pttp$E84c7a7c4`(instance: Any?, values: Any?)
        }
    }
}
