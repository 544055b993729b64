/*
 * Watches a stream of card reader states and, each time the Disconnected state arrives, pushes a
 * DeviceDisconnected callback into the producer scope it was built with. Every other state passes
 * through without effect.
 */
package com.adyen.ipp.cardreader.device.mirivo;

import com.adyen.ipp.cardreader.TrySendFunction;
import com.adyen.ipp.cardreader.engine.MirivoCallback;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.flow.FlowCollector;

public final class DisconnectSignalCollector<T> implements FlowCollector {
    
    public final ProducerScope producerScope;
    
    public DisconnectSignalCollector(ProducerScope producerScope) {
        super();
        this.producerScope = producerScope;
    }
    
    @Override
    public final Object emit(Object state, Continuation continuation) {
        MirivoCardReader.MirivoCardReaderState it = (MirivoCardReader.MirivoCardReaderState) state;
        // Compared by identity with the singleton, so only that exact instance triggers the
        // callback.
        if (it == MirivoCardReader.MirivoCardReaderState.Disconnected.INSTANCE) {
            ((Function1) new TrySendFunction(producerScope)).invoke(MirivoCallback.DeviceDisconnected.INSTANCE);
        }
        // Returning a plain value rather than suspending means each emission completes at once.
        return Unit.INSTANCE;
    }
}
