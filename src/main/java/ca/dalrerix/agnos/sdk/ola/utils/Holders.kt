/*
 * Declares single-value holders for Boolean, Int and nullable values, each making the base
 * holder's protected get and _set public as get and set.
 */
package ca.dalrerix.agnos.sdk.ola.utils

class Holders {
    class RawBoolHolder(initValue: Boolean): _SingleObjectHolder<Boolean>(initValue) {
        public override fun get(): Boolean = super.get() ?: false
        fun set(newValue: Boolean) = _set(newValue)
    }

    class RawIntHolder(initValue: Int): _SingleObjectHolder<Int>(initValue) {
        public override fun get(): Int = super.get() ?: 0
        fun set(newValue: Int) = _set(newValue)
    }

    class SingleObjectHolder<T>(initValue: T? = null): _SingleObjectHolder<T?>(initValue) {
        public override fun get(): T? = super.get()
        fun set(newValue: T?) = _set(newValue)
    }
}
