package com.adyen.ipp.core.startup

/**
 * Registry, so that any caller interested can register a [StartupAgent].
 */
public interface StartupRegistry {

    /**
     * A Set, so an identical provider instance is held only once.
     */
    public val agentProviders: Set<() -> StartupAgent>

    public fun registerAgentProvider(agentProvider: () -> StartupAgent)

}
