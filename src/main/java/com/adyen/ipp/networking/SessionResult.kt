package com.adyen.ipp.networking

/**
 * Result of a session request to the backend, such as the mode of operation; built and read by
 * the native part of the networking module.
 */
interface SessionResult
