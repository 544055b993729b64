/*
 * Drives startup agents across service binding. On each bind, every agent's onStart runs on the
 * calling thread; then one launched coroutine calls each agent's onProcessing in list order. On
 * unbind, every agent's onStop runs. Each call is wrapped so that its exception is logged under
 * TAG with the agent's name.
 */
package com.adyen.ipp.startup

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.e
import com.adyen.ipp.core.startup.StartupAgent
import com.adyen.ipp.core.startup.StartupRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The agents are created from the registry's providers on the first binding, once; one failing
 * agent does not keep the others from running.
 */
internal class DefaultStartupCoordinator(
    private val startupRegistry: StartupRegistry,
    private val coroutineScope: CoroutineScope,
    private val logger: Logger,
) : StartupCoordinator {

    private val agents: List<StartupAgent> by lazy { startupRegistry.agentProviders.map { it() } }

    override fun onServiceBound() {
        // All onStart calls finish before the launch below is reached, so no onProcessing begins
        // before every agent has started.
        agents.forEach { agent -> runAgent(agent) { onStart() } }
        // A new coroutine is launched on every bind, so binding twice runs onProcessing twice.
        // onServiceBound returns without waiting.
        coroutineScope.launch {
            agents.forEach { agent ->
                runCatching { agent.onProcessing() }
                    .onFailure { logger.e(TAG, "Startup agent `${agent.name}` failed to process.", it) }
            }
        }
    }

    override fun onServiceUnbound() {
        agents.forEach { agent -> runAgent(agent) { onStop() } }
    }

    private fun runAgent(agent: StartupAgent, block: StartupAgent.() -> Unit) {
        runCatching { agent.block() }
            .onFailure { logger.e(TAG, "Startup agent `${agent.name}` failed.", it) }
    }
}

/**
 * Private to this file, and shared by all three log messages.
 */
private const val TAG = "StartupCoordinator"
