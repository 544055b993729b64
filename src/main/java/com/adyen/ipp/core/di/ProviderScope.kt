/*
 * Inline wrapper over the container that provider lambdas resolve their dependencies from.
 */
package com.adyen.ipp.core.di

@JvmInline
value class ProviderScope(
    val container: Container
)
