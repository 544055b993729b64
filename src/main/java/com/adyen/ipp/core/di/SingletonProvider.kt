/*
 * Wraps a provider so its value is built once, lazily, then reused.
 */
package com.adyen.ipp.core.di

class SingletonProvider<T>(private val provider: Provider<T>) : Provider<T> {

    private val lazyValue: T by lazy { provider.provide() }

    override fun provide(): T = lazyValue
}
