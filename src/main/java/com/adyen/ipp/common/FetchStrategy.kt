package com.adyen.ipp.common

/**
 * Where ConfigurationRepositoryImpl.fetchConfiguration reads the configuration from.
 */
sealed interface FetchStrategy

data object LocalFetchStrategy : FetchStrategy

data object RemoteFetchStrategy : FetchStrategy
