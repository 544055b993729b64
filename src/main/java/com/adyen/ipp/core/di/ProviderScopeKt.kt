/*
 * Lets provider lambdas fetch dependencies through their scope. provide throws when nothing is
 * found, and provideNullable returns null instead. Two more helpers fetch the application's
 * context and coroutine scope.
 */
@file:JvmName("ProviderScopeKt")

package com.adyen.ipp.core.di

import android.content.Context
import kotlinx.coroutines.CoroutineScope

inline fun <reified T : Any> ProviderScope.provide(
    name: String = "",
    direction: Container.Direction = Container.Direction.Downwards,
): T {
    // The error is thrown only after the whole downward or upward search from this container finds
    // nothing.
    return container.provideDependency(T::class, name, direction) ?: error(
        "No provider found for `${T::class.simpleName}` and name `${name}`!\n" +
                "Double check that requested type is the same type which is provided in the DI container or child containers.\n" +
                "If nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead."
    )
}

@JvmName("provideApplicationContext_1T0eueY")
fun ProviderScope.provideApplicationContext(): Context {
    // Ignores this scope's container: the search starts at origin and walks children depth-first.
    // The Context must therefore be registered as "android.content.Context:application_context" in
    // origin or in a container descending from it.
    return Container.origin.provideDependency(Context::class, "application_context", Container.Direction.Upwards)
        ?: error("No provider found for the Application's `Context`.")
}

@JvmName("provideApplicationScope_1T0eueY")
fun ProviderScope.provideApplicationScope(): CoroutineScope {
    // Same upward search from origin, with the key
    // "kotlinx.coroutines.CoroutineScope:application_scope".
    return Container.origin.provideDependency(
        CoroutineScope::class,
        name = "application_scope",
        direction = Container.Direction.Upwards
    )
        ?: error("No provider found for the Application's `CoroutineScope`.")
}

inline fun <reified T : Any> ProviderScope.provideNullable(
    name: String = "",
    direction: Container.Direction = Container.Direction.Downwards,
): T? {
    // Same lookup as provide, but a miss returns null instead of an error.
    return container.provideDependency(T::class, name, direction)
}
