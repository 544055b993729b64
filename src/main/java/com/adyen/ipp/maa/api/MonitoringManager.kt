package com.adyen.ipp.maa.api

import kotlinx.coroutines.flow.StateFlow

interface MonitoringManager {
    /**
     * The current pipeline state.
     */
    val pipelineState: StateFlow<PipelineState>

    /**
     * Starts warming up the monitoring pipeline.
     */
    suspend fun startWarmUp(): Boolean

    sealed interface PipelineState {
        data object Idle : PipelineState

        /**
         * Running carries the ids list, while Idle is a singleton with no data.
         */
        data class Running(val ids: List<String>) : PipelineState
    }
}
