/*
 * Defines a dependency container whose setup and object provision happen in native code through
 * external functions, with Kotlin supplying only the class layout and call order. Construction
 * starts in the private no-arg constructor, which gets a state array from native code. It passes
 * that array to the second constructor, which takes the superclass arguments from it and then
 * hands the array back to native code together with the new object. Twenty-six nested Provider
 * classes each hold a reference to the container and implement provide natively. The companion
 * object and every provider class call Loader.l with their own constant during class
 * initialization, before any native call made through that class.
 */
package com.adyen.ipp.cardreader.di

import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.di.Provider
import app.assetbridge.Loader
import app.assetbridge.Value

/**
 * Both constructors are private, so Kotlin code outside this class can't create an instance
 * directly.
 */
class CardReaderStateMachineContainer : Container {

    /**
     * Passes the array returned by the native function straight on. If it has fewer than four
     * elements, or element 3 isn't a Value, the super-call arguments fail with an exception before
     * the body runs.
     */
    private constructor() : this(`$solviza$Bbf02bfdc`())

    // Super arguments and the remaining state are supplied by native code.
    @Suppress("UNCHECKED_CAST")
    private constructor(
        bridgeState: Array<Any>
    ) : super(
        bridgeState[0] as Set<Nothing>,
        (bridgeState[3] as Value).i,
    ) {
        // This runs only after the Container constructor has returned, so native code gets the
        // finished base object plus the same array, including the elements Kotlin never reads.
        `$solviza$Ebf02bfdc`(this, bridgeState)
    }

    class SpecialProviderDefault1<T> constructor(@JvmField val container: CardReaderStateMachineContainer) : Provider<T> {
        /**
         * T is erased at runtime, so a returned object of the wrong type is not caught here. It
         * shows up as a ClassCastException where the caller uses the value.
         */
        external override fun provide(): T

        companion object {
            /**
             * A companion init block runs during initialization of the nested class, so this call
             * happens before any instance exists and before provide can be invoked.
             */
            init {
                Loader.l(1954764920)
            }
        }
    }
    /**
     * Same shape as SpecialProviderDefault1, differing only in the constant passed to Loader.l.
     * The same holds for every provider through SpecialProviderDefault26.
     */
    class SpecialProviderDefault2<T> constructor(@JvmField val container: CardReaderStateMachineContainer) : Provider<T> {
        external override fun provide(): T

        companion object {
            init {
                Loader.l(-64569023)
            }
        }
    }
    class SpecialProviderDefault3<T> constructor(@JvmField val container: CardReaderStateMachineContainer) : Provider<T> {
        external override fun provide(): T

        companion object {
            init {
                Loader.l(-534697377)
            }
        }
    }
    class SpecialProviderDefault4<T> constructor(@JvmField val container: CardReaderStateMachineContainer) : Provider<T> {
        external override fun provide(): T

        companion object {
            init {
                Loader.l(245053568)
            }
        }
    }
    class SpecialProviderDefault5<T> constructor(@JvmField val container: CardReaderStateMachineContainer) : Provider<T> {
        external override fun provide(): T

        companion object {
            init {
                Loader.l(1880957852)
            }
        }
    }
    class SpecialProviderDefault6<T> constructor(@JvmField val container: CardReaderStateMachineContainer) : Provider<T> {
        external override fun provide(): T

        companion object {
            init {
                Loader.l(-562570659)
            }
        }
    }
    class SpecialProviderDefault7<T> constructor(@JvmField val container: CardReaderStateMachineContainer) : Provider<T> {
        external override fun provide(): T

        companion object {
            init {
                Loader.l(-254235894)
            }
        }
    }
    class SpecialProviderDefault8<T> constructor(@JvmField val container: CardReaderStateMachineContainer) : Provider<T> {
        external override fun provide(): T

        companion object {
            init {
                Loader.l(-1930027381)
            }
        }
    }
    class SpecialProviderDefault9<T> constructor(@JvmField val container: CardReaderStateMachineContainer) : Provider<T> {
        external override fun provide(): T

        companion object {
            init {
                Loader.l(-102069511)
            }
        }
    }
    class SpecialProviderDefault10<T> constructor(@JvmField val container: CardReaderStateMachineContainer) : Provider<T> {
        external override fun provide(): T

        companion object {
            init {
                Loader.l(-608852931)
            }
        }
    }
    class SpecialProviderDefault11<T> constructor(@JvmField val container: CardReaderStateMachineContainer) : Provider<T> {
        external override fun provide(): T

        companion object {
            init {
                Loader.l(-842139096)
            }
        }
    }
    class SpecialProviderDefault12<T> constructor(@JvmField val container: CardReaderStateMachineContainer) : Provider<T> {
        external override fun provide(): T

        companion object {
            init {
                Loader.l(-1733294356)
            }
        }
    }
    class SpecialProviderDefault13<T> constructor(@JvmField val container: CardReaderStateMachineContainer) : Provider<T> {
        external override fun provide(): T

        companion object {
            init {
                Loader.l(-1668478379)
            }
        }
    }
    class SpecialProviderDefault14<T> constructor(@JvmField val container: CardReaderStateMachineContainer) : Provider<T> {
        external override fun provide(): T

        companion object {
            init {
                Loader.l(1453235628)
            }
        }
    }
    class SpecialProviderDefault15<T> constructor(@JvmField val container: CardReaderStateMachineContainer) : Provider<T> {
        external override fun provide(): T

        companion object {
            init {
                Loader.l(-602233582)
            }
        }
    }
    class SpecialProviderDefault16<T> constructor(@JvmField val container: CardReaderStateMachineContainer) : Provider<T> {
        external override fun provide(): T

        companion object {
            init {
                Loader.l(12704710)
            }
        }
    }
    class SpecialProviderDefault17<T> constructor(@JvmField val container: CardReaderStateMachineContainer) : Provider<T> {
        external override fun provide(): T

        companion object {
            init {
                Loader.l(-1197656287)
            }
        }
    }
    class SpecialProviderDefault18<T> constructor(@JvmField val container: CardReaderStateMachineContainer) : Provider<T> {
        external override fun provide(): T

        companion object {
            init {
                Loader.l(1379573917)
            }
        }
    }
    class SpecialProviderDefault19<T> constructor(@JvmField val container: CardReaderStateMachineContainer) : Provider<T> {
        external override fun provide(): T

        companion object {
            init {
                Loader.l(-1296461369)
            }
        }
    }
    class SpecialProviderDefault20<T> constructor(@JvmField val container: CardReaderStateMachineContainer) : Provider<T> {
        external override fun provide(): T

        companion object {
            init {
                Loader.l(-1283804351)
            }
        }
    }
    class SpecialProviderDefault21<T> constructor(@JvmField val container: CardReaderStateMachineContainer) : Provider<T> {
        external override fun provide(): T

        companion object {
            init {
                Loader.l(428514421)
            }
        }
    }
    class SpecialProviderDefault22<T> constructor(@JvmField val container: CardReaderStateMachineContainer) : Provider<T> {
        external override fun provide(): T

        companion object {
            init {
                Loader.l(1101133940)
            }
        }
    }
    class SpecialProviderDefault23<T> constructor(@JvmField val container: CardReaderStateMachineContainer) : Provider<T> {
        external override fun provide(): T

        companion object {
            init {
                Loader.l(1697621845)
            }
        }
    }
    class SpecialProviderDefault24<T> constructor(@JvmField val container: CardReaderStateMachineContainer) : Provider<T> {
        external override fun provide(): T

        companion object {
            init {
                Loader.l(530076042)
            }
        }
    }
    class SpecialProviderDefault25<T> constructor(@JvmField val container: CardReaderStateMachineContainer) : Provider<T> {
        external override fun provide(): T

        companion object {
            init {
                Loader.l(1360063778)
            }
        }
    }
    /**
     * Last of the 26 providers. Nothing in this class creates or names any of them, so adding or
     * renaming one changes no Kotlin call site here.
     */
    class SpecialProviderDefault26<T> constructor(@JvmField val container: CardReaderStateMachineContainer) : Provider<T> {
        external override fun provide(): T

        companion object {
            init {
                Loader.l(908011988)
            }
        }
    }

    companion object {
        @JvmStatic
        private external fun `$solviza$Bbf02bfdc`(): Array<Any>

        /**
         * Takes no arguments and returns nothing. Its only call in Kotlin is the one in the
         * companion init below.
         */
        @JvmStatic
        private external fun `$solviza$COI`()

        /**
         * Parameters are typed Any, so there is no compile-time check that a container and its
         * state array are passed in that order.
         */
        @JvmStatic
        private external fun `$solviza$Ebf02bfdc`(target: Any, state: Any)

        /**
         * Reading instance before anything has assigned it throws
         * UninitializedPropertyAccessException. As a public var, it can also be overwritten later.
         */
        lateinit var instance: CardReaderStateMachineContainer

        /**
         * Companion initialization is part of the outer class's static initialization, so this
         * block runs once, before either constructor can call the external functions above.
         */
        init {
            Loader.l(-1504269347)
            // Runs only after Loader.l has returned, so anything that call prepares is in place
            // before this native function is entered.
            `$solviza$COI`()
        }
    }
}
