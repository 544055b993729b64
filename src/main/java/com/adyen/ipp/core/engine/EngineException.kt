/*
 * Defines a sealed exception family for engines, with two subclasses whose state is built by
 * native code. Each public constructor passes its argument to a native builder that returns a
 * field array. The private constructor takes the superclass message from a fixed index of that
 * array and then passes the instance and the array to a native initializer. Each companion loads
 * ipp_c first.
 */
package com.adyen.ipp.core.engine

import ipp_c.Loader

sealed class EngineException(message: String) : Exception(message) {

    private companion object {
        init {
            System.loadLibrary("ipp_c")
        }
    }

    /**
     * The command is not valid and could not be handled.
     *
     * @param message the detail message.
     */
    class IllegalCommandException private constructor(fields: Array<Any?>) : EngineException(fields[2] as String) {
        init {
            `$ipp_c$E9f017d40`(this, fields)
        }

        /**
         * The message reaches the superclass only through the builder's array. That array must
         * have a String at index 2, or the index or the cast fails before init runs.
         */
        constructor(message: String) : this(`$ipp_c$B9f017d40`(message))

        private companion object {
            init {
                System.loadLibrary("ipp_c")
                Loader.l(-665206901)
            }

            @JvmStatic
            private external fun `$ipp_c$B9f017d40`(message: String): Array<Any?>

            @JvmStatic
            private external fun `$ipp_c$E9f017d40`(self: Any?, fields: Any?)
        }
    }

    /**
     * The command was not expected.
     *
     * @param command the unexpected command.
     */
    class UnexpectedCommandException private constructor(fields: Array<Any?>) : EngineException(fields[3] as String) {
        init {
            `$ipp_c$E3488bd36`(this, fields)
        }

        /**
         * This follows the same pattern, but the message is read from fields[3], so the builder's
         * array must hold at least four entries.
         */
        constructor(command: Command) : this(`$ipp_c$B3488bd36`(command))

        private companion object {
            init {
                System.loadLibrary("ipp_c")
                Loader.l(1284943131)
            }

            @JvmStatic
            private external fun `$ipp_c$B3488bd36`(command: Command): Array<Any?>

            @JvmStatic
            private external fun `$ipp_c$E3488bd36`(self: Any?, fields: Any?)
        }
    }

}
