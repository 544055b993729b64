package com.adyen.ipp.core;

import com.adyen.ipp.core.android.ipc.CoroutineMessengerClient;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CancellableContinuationImpl;

/**
 * Called with a request id. It stores a handler under that id which will resume the given
 * continuation.
 */
public final class ClientRegistrationHandler implements Function1 {
    public final CoroutineMessengerClient client;
    public final CancellableContinuationImpl continuation;

    public ClientRegistrationHandler(CoroutineMessengerClient coroutineMessengerClient, CancellableContinuationImpl cancellableContinuationImpl) {
        this.client = coroutineMessengerClient;
        this.continuation = cancellableContinuationImpl;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a Number, or this throws ClassCastException. Its int value is the
        // callbacks key.
        int intValue = ((Number) obj).intValue();
        this.client.callbacks.put(intValue, new RequestResponseHandler(this.client, intValue, this.continuation));
        return Unit.INSTANCE;
    }
}
