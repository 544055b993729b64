/*
 * Flow collector that calls clearConfiguration on the held ConfigurationRepositoryImpl for every
 * emitted Unit, passing along the same continuation.
 */
package com.adyen.ipp.common;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.flow.FlowCollector;

public final class SuspendingUnitCollector<T> implements FlowCollector {
    public final ConfigurationRepositoryImpl action;

    public SuspendingUnitCollector(ConfigurationRepositoryImpl configurationRepositoryImpl) {
        this.action = configurationRepositoryImpl;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        Unit unit = (Unit) obj;
        Object clearConfiguration = this.action.clearConfiguration(continuation);
        // Returning COROUTINE_SUSPENDED tells the caller the clearing is still pending; any other
        // result means it finished without suspending, and emit reports Unit.
        return clearConfiguration == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? clearConfiguration : Unit.INSTANCE;
    }
}
