package com.adyen.ipp.maa.api.di

import com.adyen.ipp.core.di.Container

/**
 * [MonitoringAndAttestationContainer] is a dependency injection container that provides the dependencies required for the monitoring and attestation.
 */
object MonitoringAndAttestationContainer : Container()
