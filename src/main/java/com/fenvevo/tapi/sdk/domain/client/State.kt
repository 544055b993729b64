/*
 * Wraps a call result as either a payload or a ServiceError; Error extends State<Nothing>, so one
 * error value fits any State<T>. The as* accessors cast: asData and asError throw
 * ClassCastException on the other case, while the OrNull variants return null instead.
 */
package com.fenvevo.tapi.sdk.domain.client

import com.fenvevo.tapi.sdk.core.domain.ServiceError

sealed class State<out T> {

    data class Data<C : Any>(val data: C) : State<C>()

    data class Error(val error: ServiceError) : State<Nothing>() {
        // Two errors are equal when their error types match
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Error
            if (error.javaClass != other.error.javaClass) return false
            return true
        }

        override fun hashCode(): Int = javaClass.hashCode() * 31 + error.javaClass.hashCode()
    }

    @Suppress("UNCHECKED_CAST")
    fun asData(): T = (this as Data<*>).data as T

    fun asError(): ServiceError = (this as Error).error

    @Suppress("UNCHECKED_CAST")
    fun asDataOrNull(): T? = (this as? Data<*>)?.data as T?

    fun asErrorOrNull(): ServiceError? = (this as? Error)?.error


    override fun toString(): String = javaClass.simpleName
}
