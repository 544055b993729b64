/*
 * Defines a Container subclass, a one-argument function object and sixty-seven generic Provider
 * classes, whose main work happens in external native methods. Each class calls Loader.l from its
 * static initializer, so that call finishes once per class before any constructor or external
 * method of the class runs. The container and the function object build themselves in two native
 * steps. First a native call turns the constructor inputs into an Object array. Once the Kotlin
 * part of construction is done, a second native call receives the new object and that array. Each
 * provider keeps only a container reference and answers provide() natively.
 */
package com.adyen.ipp.cardreader.di

import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.api.ui.MerchantUiParameters
import com.adyen.ipp.cardreader.api.CardReaderPaymentInterface
import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.di.Provider
import app.assetbridge.Loader
import app.assetbridge.Value

// Native code builds the super-constructor arguments and finishes the initialization.
@Suppress("UNCHECKED_CAST")
internal class CardReaderInternalContainer private constructor(state: Array<Any?>) : Container(
    state[0] as Set<Nothing>,
    (state[2] as Value).i
) {
    /**
     * This no-argument path runs the native builder before the primary constructor, so its array
     * exists before the Container super call. The array must hold a Set at index 0 and a Value at
     * index 2; a wrong type, a null there or a shorter array throws before any finishing step
     * runs. Index 1 and anything past index 2 are not read in this class's Kotlin, but they still
     * reach the finishing call because the whole array is passed on. Both constructors are
     * private, so no Kotlin code outside this class can create an instance.
     */
    private constructor() : this(`$solviza$B629af675`())

    companion object {
        @JvmStatic
        lateinit var instance: CardReaderInternalContainer

        // Kotlin places this block in the class's static initializer, so it runs once, on first
        // use of the class. Loader.l is called before the class-level native initializer, and both
        // complete before the no-argument constructor can call the native builder.
        init { Loader.l(1616208556); `$solviza$COI`() }

        @JvmStatic
        private external fun `$solviza$B629af675`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$COI`()

        @JvmStatic
        private external fun `$solviza$E629af675`(instance: Any?, state: Any?)
    }

    /**
     * Kotlin runs this after the super call, so the finishing call sees an object whose Container
     * part is already built. The state parameter is not stored in a field, so this block is its
     * last use in Kotlin.
     */
    init { `$solviza$E629af675`(this, state) }
}

// View model factory whose state setup and invoke() are implemented in native code.
class `CardReaderInternalContainer$66$1$factory_exY8QGI$$inlined$savedStateViewModelFactory$1`(
    @JvmField val container: Container,
    @JvmField val paymentInterface: CardReaderPaymentInterface,
    @JvmField val request: TransactionRequest,
    @JvmField val parameters: MerchantUiParameters.CardReaderUiParameters,
    @JvmField val wrappedValue: Long
) : (Any?) -> Any? {
    /**
     * Constructor properties are assigned before this block runs, so the builder gets exactly the
     * values held in the five public fields. The returned array is never stored; it lives only
     * long enough to be handed to the finishing call together with this object.
     */
    init {
        val state = `$solviza$B1c2be622`(container, paymentInterface, request, parameters, wrappedValue)
        `$solviza$E1c2be622`(this, state)
    }

    /**
     * The single Function1 method. Its parameter and result are both Any?, so Kotlin checks
     * neither what goes in, null included, nor what comes out, and a caller must cast the result
     * to the type it expects.
     */
    override external fun invoke(viewModelStoreOwner: Any?): Any?

    companion object {
        // Runs once in the static initializer, so Loader.l has completed before the first
        // constructor call reaches either native method in the init block.
        init { Loader.l(-1861908359) }

        @JvmStatic
        private external fun `$solviza$B1c2be622`(
            container: Container,
            paymentInterface: CardReaderPaymentInterface,
            request: TransactionRequest,
            parameters: MerchantUiParameters.CardReaderUiParameters,
            wrappedValue: Long
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E1c2be622`(instance: Any?, state: Any?)
    }
}

// Providers whose provide() is implemented in native code.
internal class `CardReaderInternalContainer$special$$inlined$provider$default$1`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    /**
     * Every provider below has this shape: a public final container field with no getter, a native
     * provide() and a static Loader.l call. T belongs to the class and is erased at run time, so
     * nothing checks that native code returns a T. A mismatch shows up as a ClassCastException
     * only where a caller uses the result as its expected type.
     */
    override external fun provide(): T
    /**
     * The static initializer runs Loader.l once, before the first provider of this class can be
     * constructed or asked for a value.
     */
    companion object { init { Loader.l(-545660433) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$2`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(-84528538) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$3`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(1718721464) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$4`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(-576229870) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$5`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(293809571) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$6`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(783270296) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$7`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(1774934973) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$8`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(-275422186) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$9`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(-806085485) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$10`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    /**
     * provide() takes no arguments, so the only input visible in Kotlin is the container field set
     * at construction.
     */
    override external fun provide(): T
    companion object { init { Loader.l(2067841945) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$11`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(-1068771254) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$12`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(-2031452443) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$13`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(-729619384) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$14`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(1736940597) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$15`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(-1245058040) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$16`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(1595127220) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$17`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(1773262356) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$18`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(-611510997) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$19`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(1422401198) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$20`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(1150034281) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$21`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(-255534989) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$22`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(1489150969) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$23`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(1501370379) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$24`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(2008845515) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$25`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(-1629732285) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$26`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(1080510242) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$27`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(1419809480) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$28`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(-1131294552) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$29`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(-2064782070) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$30`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(726805053) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$31`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(790753361) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$default$32`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    /**
     * Last of the thirty-two classes in this group. Each constructor takes a non-null
     * CardReaderInternalContainer, so a container instance has to exist before any provider here
     * can be created.
     */
    override external fun provide(): T
    companion object { init { Loader.l(1696008899) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$1`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    /**
     * This group of ten repeats the declaration above exactly. Only the class name and the
     * Loader.l argument differ, so any difference in what provide() yields lies on the native
     * side.
     */
    override external fun provide(): T
    companion object { init { Loader.l(1268095567) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$2`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(-2123446424) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$3`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(1470321731) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$4`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(1847668327) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$5`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(645896558) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$6`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(-7168509) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$7`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(6330418) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$8`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(1674356906) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$9`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(-1344302849) } }
}

internal class `CardReaderInternalContainer$special$$inlined$provider$10`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    /**
     * Ends the group of ten. The container field is a val, so a provider stays tied to the
     * container it was created with for its whole life.
     */
    override external fun provide(): T
    companion object { init { Loader.l(734930379) } }
}

internal class `CardReaderInternalContainer$special$$inlined$singletonProvider$default$1`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    /**
     * This group of twenty-three again matches the earlier declarations. No field stores a
     * produced value; each class holds only the container reference.
     */
    override external fun provide(): T
    companion object { init { Loader.l(-492228841) } }
}

internal class `CardReaderInternalContainer$special$$inlined$singletonProvider$default$2`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(2007000676) } }
}

internal class `CardReaderInternalContainer$special$$inlined$singletonProvider$default$3`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(-2053745893) } }
}

internal class `CardReaderInternalContainer$special$$inlined$singletonProvider$default$4`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(607134581) } }
}

internal class `CardReaderInternalContainer$special$$inlined$singletonProvider$default$5`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(1001410814) } }
}

internal class `CardReaderInternalContainer$special$$inlined$singletonProvider$default$6`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(191040169) } }
}

internal class `CardReaderInternalContainer$special$$inlined$singletonProvider$default$7`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(1884927457) } }
}

internal class `CardReaderInternalContainer$special$$inlined$singletonProvider$default$8`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(-1016918851) } }
}

internal class `CardReaderInternalContainer$special$$inlined$singletonProvider$default$9`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(-1555103399) } }
}

internal class `CardReaderInternalContainer$special$$inlined$singletonProvider$default$10`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(802046690) } }
}

internal class `CardReaderInternalContainer$special$$inlined$singletonProvider$default$11`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(-295093662) } }
}

internal class `CardReaderInternalContainer$special$$inlined$singletonProvider$default$12`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(-1904213781) } }
}

internal class `CardReaderInternalContainer$special$$inlined$singletonProvider$default$13`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(-1054778863) } }
}

internal class `CardReaderInternalContainer$special$$inlined$singletonProvider$default$14`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(398041236) } }
}

internal class `CardReaderInternalContainer$special$$inlined$singletonProvider$default$15`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(-648943870) } }
}

internal class `CardReaderInternalContainer$special$$inlined$singletonProvider$default$16`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(1866299175) } }
}

internal class `CardReaderInternalContainer$special$$inlined$singletonProvider$default$17`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(1715186263) } }
}

internal class `CardReaderInternalContainer$special$$inlined$singletonProvider$default$18`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(430167830) } }
}

internal class `CardReaderInternalContainer$special$$inlined$singletonProvider$default$19`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(-1250228156) } }
}

internal class `CardReaderInternalContainer$special$$inlined$singletonProvider$default$20`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(336961873) } }
}

internal class `CardReaderInternalContainer$special$$inlined$singletonProvider$default$21`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(636679188) } }
}

internal class `CardReaderInternalContainer$special$$inlined$singletonProvider$default$22`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    override external fun provide(): T
    companion object { init { Loader.l(973185481) } }
}

internal class `CardReaderInternalContainer$special$$inlined$singletonProvider$default$23`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    /**
     * Ends the group of twenty-three. The Kotlin declaration adds no locking around provide(), so
     * behaviour under repeated or concurrent calls rests with the native implementation.
     */
    override external fun provide(): T
    companion object { init { Loader.l(-40252559) } }
}

internal class `CardReaderInternalContainer$special$$inlined$singletonProvider$1`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    /**
     * The last two classes have the same members as every other provider. They are internal, like
     * the container they reference, so they are visible only within the same module.
     */
    override external fun provide(): T
    companion object { init { Loader.l(1830606942) } }
}

internal class `CardReaderInternalContainer$special$$inlined$singletonProvider$2`<T>(@JvmField val container: CardReaderInternalContainer) : Provider<T> {
    /**
     * As in every class here, the argument to Loader.l is a literal fixed for this class, so the
     * same value is passed on every run, exactly once per class load.
     */
    override external fun provide(): T
    companion object { init { Loader.l(-1760599302) } }
}
