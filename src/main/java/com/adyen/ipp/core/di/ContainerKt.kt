/*
 * Registers providers in a Container and resolves them, either on demand or through lazy property
 * delegates. Registration stores a Provider under the reified type and a name. Resolution goes
 * from provideDependency to provideFromContainer, which finds the provider, calls provide() and
 * casts the value to the requested class. Delegates defer the whole lookup to the first read of
 * the property.
 */
@file:JvmName("ContainerKt")

package com.adyen.ipp.core.di

import kotlin.properties.PropertyDelegateProvider
import kotlin.reflect.KClass
import kotlin.reflect.KProperty
import kotlin.reflect.cast
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlin.time.TimedValue

@PublishedApi
internal fun <T : Any> provideFromContainer(
    container: Container,
    kc: KClass<T>,
    name: String,
    direction: Container.Direction,
): T? {
    val provider = container.findProvider(kc, name, direction)
    val value = provider?.provide()
    // The result is null when no provider is found or it yields null; a value of another type
    // makes cast throw ClassCastException.
    return value?.let(kc::cast)
}

@PublishedApi
internal fun <T : Any> provideForDelegate(
    thisRef: Any?,
    container: Container,
    kc: KClass<T>,
    name: String,
    direction: Container.Direction,
): T {
    if (thisRef is Container) {
        error("Provide delegate must not be used inside `Container`.\nUse `ProviderScope.provide()` or `ProviderScope.provideOptional()` instead.")
    }
    val result = container.provideDependency(kc, name, direction)
    // Throws IllegalStateException when no provider matches, but only at the first read of the
    // property, not at its declaration.
    return checkNotNull(result) {
        "Cannot provide dependency using the delegate container `${container}`."
    }
}

fun <T : Any> Container.propertyDelegateProvider(
    klass: KClass<T>,
    name: String,
    direction: Container.Direction,
): PropertyDelegateProvider<Any?, Lazy<T>> {
    // The lookup runs inside lazy, so it happens once, on first access, and later reads reuse the
    // cached value.
    return PropertyDelegateProvider { thisRef, _ ->
        lazy { provideForDelegate(thisRef, this, klass, name, direction) }
    }
}

/**
 * The same lookup called with the container as first argument, as the Java form of the extension
 * reads.
 */
@JvmName("propertyDelegateProviderOf")
fun <T : Any> propertyDelegateProvider(
    container: Container,
    klass: KClass<T>,
    name: String,
    direction: Container.Direction,
): PropertyDelegateProvider<Any?, Lazy<T>> = container.propertyDelegateProvider(klass, name, direction)

inline fun <reified T : Any> Container.delegate(
    name: String = "",
    direction: Container.Direction = Container.Direction.Downwards,
): PropertyDelegateProvider<Any?, Lazy<T>> {
    return propertyDelegateProvider(T::class, name, direction)
}

inline operator fun <reified T : Any> Container.provideDelegate(
    thisRef: Any?, property: KProperty<*>
): Lazy<T> {
    // Lets `val x: Foo by container` work directly, resolving with an empty name downwards through
    // parents.
    return propertyDelegateProvider(T::class, "", Container.Direction.Downwards)
        .provideDelegate(thisRef, property)
}

fun <T : Any> Container.provideDependency(
    klass: KClass<T>,
    name: String,
    direction: Container.Direction,
): T? {
    val provide = { provideFromContainer(this, klass, name, direction) }
    // The flag is a const false, so the plain lookup runs and no timing is done.
    return if (ProviderPerformanceDebug.PERFORMANCE_LOG_ENABLED) {
        wrapMeasured(klass, name, direction, provide)
    } else {
        provide()
    }
}

inline fun <reified T : Any> Container.provider(
    name: String = "",
    crossinline provider: ProviderScope.() -> T,
): Provider<T> {
    val instance = object : Provider<T> {
        // Runs the lambda anew on every provide() call, with a scope bound to the registering
        // container.
        override fun provide(): T = provider(ProviderScope(this@provider))
    }
    // Registered under T::class, so the declared type argument, not the runtime class, forms the
    // key.
    putProvider(T::class, name, instance)
    return instance
}

inline fun <reified T : Any> Container.singletonProvider(
    name: String = "",
    crossinline provider: ProviderScope.() -> T,
): Provider<T> {
    val instance = SingletonProvider(object : Provider<T> {
        override fun provide(): T = provider(ProviderScope(this@singletonProvider))
    })
    putProvider(T::class, name, instance)
    return instance
}

@PublishedApi
internal fun <T : Any> wrapMeasured(
    klass: KClass<T>,
    name: String,
    direction: Container.Direction,
    callback: () -> T?,
): T? {
    val start = TimeSource.Monotonic.markNow()

    val value = callback()

    val timedValue = TimedValue(value, start.elapsedNow())
    // Only lookups taking 20 ms or longer, per the debug threshold, reach the report step.
    if (timedValue.duration >= ProviderPerformanceDebug.performanceLogThreshold) {
        // The report values are computed here but not emitted anywhere.
        val duration =
            timedValue.duration.toString(DurationUnit.MILLISECONDS, ProviderPerformanceDebug.PERFORMANCE_DECIMALS)
        val tag = name.takeUnless(String::isBlank) ?: klass.simpleName
    }

    return timedValue.value
}
