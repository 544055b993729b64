/*
 * Models the monitoring lifecycle as a sealed hierarchy: plain states are data objects, Attested
 * keeps its token, and PartiallyDetecting maps each failed configuration key to its
 * MonitoringError.
 */
package com.adyen.ipp.maa.api.model

public sealed class MonitoringStatus {
    public data object NotStarted : MonitoringStatus()
    public data object Configured : MonitoringStatus()
    public data class Attested(val attestationToken: String) : MonitoringStatus()
    public data object Monitoring : MonitoringStatus()
    public data object Stopped : MonitoringStatus()
    public data object LocalMonitoring : MonitoringStatus()
    public data class PartiallyDetecting(val failedConfigurations: Map<String, MonitoringError>) : MonitoringStatus()
}
