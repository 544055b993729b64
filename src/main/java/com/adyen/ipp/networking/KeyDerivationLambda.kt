/*
 * Two-argument suspend lambda bound to a CipherKeyManager and an optional seed, with create,
 * invoke and invokeSuspend all native. Construction runs in three steps: a native call turns the
 * arguments and completion into a state array, the private constructor feeds SuspendLambda from
 * that array, and the init block gives the array back to native code together with the built
 * object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import ipp_n.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Takes the result of the native constructor part; element 1 holds the arity, element 3 the completion.
 */
class KeyDerivationLambda private constructor(
  @JvmField val repository: CipherKeyManager,
  @JvmField val seed: ByteArray?,
  state: Array<Any?>
) : SuspendLambda((state[1] as Value).i, state[3] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    /**
     * The native call runs as an argument to the delegating constructor, before SuspendLambda is
     * built, so it sees only the raw arguments and not this object.
     */
    constructor(
        repository: CipherKeyManager,
        seed: ByteArray?,
        completion: Continuation<*>?
    ) : this(repository, seed, `$ipp_n$B0188dda7`(repository, seed, completion))

    /**
     * Runs once repository and seed are assigned, and receives the same array built before
     * construction.
     */
    init {
        `$ipp_n$E0188dda7`(this, state)
    }

    companion object {

        /**
         * Static library initialization sequence.
         */
        init {
            System.loadLibrary("ipp_n")
            Loader.l(781683350)
        }

        /**
         * Native part of the constructor, run before the superclass constructor.
         */
        @JvmStatic
        private external fun `$ipp_n$B0188dda7`(repository: CipherKeyManager?,
            seed: ByteArray?,
            completion: Continuation<*>?): Array<Any?>

        /**
         * Native part of the constructor, run after the superclass constructor.
         */
        @JvmStatic
        private external fun `$ipp_n$E0188dda7`(owner: Any?, state: Any?)

        @JvmStatic
        external fun a(repository: CipherKeyManager?): ByteArray?

        @JvmStatic
        external fun a(repository: CipherKeyManager?, seed: ByteArray?): ByteArray?

        @JvmStatic
        private fun createThunk(repository: CipherKeyManager): Function0<ByteArray?> = { a(repository) }

        /**
         * Wraps the two-argument native a in a lambda that makes the call only when invoked, once
         * per invocation; unlike a, it requires a non-null seed.
         */
        @JvmStatic
        private fun createSeededThunk(repository: CipherKeyManager, seed: ByteArray): Function0<ByteArray?> = { a(repository, seed) }
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?
}
