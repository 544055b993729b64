/*
 * Implements StartupRegistry for agent providers, with its getter and registration in the ipp_c
 * native library. The companion initializer loads that library at class initialization, so it is
 * ready before init runs the native state calls.
 */
package com.adyen.ipp.core.startup

import ipp_c.Loader

public class DefaultStartupRegistry public constructor() : StartupRegistry {

    /**
     * Starts null, and nothing in this class's Kotlin code assigns it.
     */
    @JvmField
    public var providers: LinkedHashSet<() -> StartupAgent>? = null

    init {
        // The native library builds the initial state and applies it to this instance.
        val state = `$ipp_c$Be09da68d`()
        `$ipp_c$Ee09da68d`(this, state)
    }

    public override val agentProviders: Set<() -> StartupAgent>
        external get

    public external override fun registerAgentProvider(agentProvider: () -> StartupAgent)

    private companion object {
        init {
            System.loadLibrary("ipp_c")
            Loader.l(-267295757)
        }

        @JvmStatic
        private external fun `$ipp_c$Be09da68d`(): Array<Any?>

        @JvmStatic
        private external fun `$ipp_c$Ee09da68d`(owner: Any?, state: Any?)
    }

}
