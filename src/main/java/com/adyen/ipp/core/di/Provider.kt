/*
 * Supplies a value on each call; as a fun interface, a lambda can implement it.
 */
package com.adyen.ipp.core.di

fun interface Provider<T> {
    fun provide(): T
}
