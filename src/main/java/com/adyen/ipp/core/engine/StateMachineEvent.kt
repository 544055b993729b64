package com.adyen.ipp.core.engine

/**
 * Marker Interface - used to type-check every event emitted in the state machine
 */
public interface StateMachineEvent
