/*
 * Stores one value of type T that only subclasses can read or replace.
 */
package ca.dalrerix.agnos.sdk.ola.utils

open class _SingleObjectHolder<T>(initValue: T) {
    private var _data: T = initValue
    protected open fun get(): T = _data
    protected fun _set(newValue: T) { _data = newValue }
}
