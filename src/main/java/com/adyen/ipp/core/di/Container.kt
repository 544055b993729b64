/*
 * Stores providers keyed by type and name, in containers linked into a graph where each new
 * container adds itself as a child of every parent it is given. A lookup checks the container's
 * own map first, then recurses depth-first through the next containers in sorted order and returns
 * the first match. Downwards follows parents and Upwards follows children.
 */
package com.adyen.ipp.core.di

import kotlin.reflect.KClass

open class Container(parents: Set<Container> = emptySet(), val order: Int = 0) {

    /**
     * Sorted by order, then by class simple name; two containers equal on both compare as equal,
     * so only the first one is kept.
     */
    val parents = sortedSetOf(
        compareBy(Container::order).thenBy { it::class.simpleName }
    ).also { it.addAll(parents) }

    val children = sortedSetOf(
        compareBy(Container::order).thenBy { it::class.simpleName }
    )

    init {
        for (parent in parents) {
            parent.children.add(this)
        }
    }

    val providers = sortedMapOf<String, Provider<*>>()

    fun lookupProvider(
        kc: KClass<*>,
        name: String,
        direction: (Container) -> Set<Container>,
    ): Provider<*>? {
        // The key is the qualified class name, a colon and the name: a String under "id" becomes
        // "kotlin.String:id".
        val key = "${kc.qualifiedName}:$name"
        var provider: Provider<*>? = providers[key]
        if (provider == null) {
            for (parent in direction(this)) {
                provider = parent.lookupProvider(kc, name, direction)
                if (provider != null) break
            }
        }
        return provider
    }

    fun findProvider(klass: KClass<*>, name: String, direction: Direction): Provider<*>? {
        return lookupProvider(klass, name) { container -> selectByDirection(direction, container) }
    }

    fun putProvider(klass: KClass<*>, name: String, provider: Provider<*>) {
        val key = "${(klass.qualifiedName)}:$name"
        // Replaces any provider already stored under the same key.
        providers[key] = provider
    }

    sealed interface Direction {
        data object Downwards : Direction
        data object Upwards : Direction
    }

    companion object {
        val origin = Container()

        fun selectByDirection(direction: Direction, container: Container): Set<Container> {
            return when (direction) {
                Direction.Downwards -> container.parents
                Direction.Upwards -> container.children
            }
        }
    }
}
