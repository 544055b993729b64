/*
 * Flow collector whose emit is a native method; it keeps the DeviceParentStateImpl passed to its
 * constructor in a public final field. The static initializer calls Loader.l once, before any
 * instance can exist.
 */
package com.adyen.ipp.cardreader;

import com.adyen.ipp.cardreader.mvi.statemachine.DeviceParentStateImpl;

import app.assetbridge.Loader;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class StateMachineCollector<T> implements FlowCollector {
    public final DeviceParentStateImpl stateMachine;

    static {
        // Native setup for this class's native methods
        Loader.l(-1086401517);
    }

    public StateMachineCollector(DeviceParentStateImpl stateMachine) {
        this.stateMachine = stateMachine;
    }

    /**
     * The body is native, not Java; the Continuation parameter is there because FlowCollector.emit
     * is a suspending Kotlin function.
     */
    @Override // kotlinx.coroutines.flow.FlowCollector
    public final native Object emit(Object value, Continuation continuation);
}
