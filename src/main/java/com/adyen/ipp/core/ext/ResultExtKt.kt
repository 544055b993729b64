/*
 * Adds chaining, failure mapping and exception catching for kotlin.Result, plus conversion from
 * the michaelbull Result type. The catching helpers rethrow CancellationException, so coroutine
 * cancellation is never turned into a failure value.
 */
@file:JvmName("ResultExtKt")

package com.adyen.ipp.core.ext

import com.github.michaelbull.result.annotation.UnsafeResultErrorAccess
import com.github.michaelbull.result.annotation.UnsafeResultValueAccess
import java.util.concurrent.CancellationException

public fun <T : Any?, U : Any?> Result<T>.andThen(transform: (T) -> Result<U>): Result<U> {
    return if (isSuccess) {
        // getOrThrow cannot throw here because isSuccess was checked first.
        transform(getOrThrow())
    } else {
        kotlin.Result.failure(exceptionOrNull() ?: java.lang.Exception("Empty Exception"))
    }
}

public fun <T, R> T.catchResult(block: (T) -> Result<R>): Result<R> {
    return try {
        block(this)
    } catch (e: CancellationException) {
        throw e
    } catch (e: kotlin.Exception) {
        kotlin.Result.failure(e)
    }
}

/**
 * The transformed Throwable replaces the old failure, and a success is returned unchanged.
 */
public fun <R, F : Throwable> Result<R>.mapFailure(transform: (Throwable) -> F): Result<R> {
    return if (!isSuccess) {
        kotlin.Result.failure(transform(exceptionOrNull() ?: Throwable("unable to parse null exception")))
    } else this
}

/**
 * Calls the specified function [block] with `this` value as its argument and wraps its result,
 * rethrowing cancellation.
 */
public fun <T, R> T.suspendCatching(block: (T) -> R): Result<R> {
    return try {
        kotlin.Result.success(block(this))
    } catch (e: CancellationException) {
        throw e
    } catch (e: kotlin.Exception) {
        kotlin.Result.failure(e)
    }
}

/**
 * A non-Throwable error is wrapped by its toString(). For example, an error string "timeout"
 * becomes Exception("timeout").
 */
@OptIn(UnsafeResultValueAccess::class, UnsafeResultErrorAccess::class)
public fun <V, E> com.github.michaelbull.result.Result<V, E>.toKotlinResult(): Result<V> {
    return if (isOk) {
        Result.success(value)
    } else {
        val error = this.error
        if (error is Throwable) {
            Result.failure(error)
        } else {
            Result.failure(Exception(error.toString()))
        }
    }
}
