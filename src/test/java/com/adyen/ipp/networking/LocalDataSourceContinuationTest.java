/*
 * Checks that three of the local data source's continuations each pass the value they are resumed
 * with on to the continuation that created them. The shared caller stores that value in a
 * one-element array, which starts empty in each test since JUnit makes a new instance per test
 * method.
 */
package com.adyen.ipp.networking;

import static org.junit.Assert.assertEquals;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.junit.Test;

/** The local data source's continuations, resumed once the call they complete has finished. */
public class LocalDataSourceContinuationTest {

    private final Object[] received = new Object[1];

    private final Continuation<Object> caller = new Continuation<Object>() {
        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object result) {
            received[0] = result;
        }
    };

    @Test
    public void resumingGetBooleanHandsItsOutcomeToTheCaller() {
        // A plain string stands for a successful result when resumed from Java.
        new GetBooleanContinuation(caller).resumeWith("read");

        assertEquals("read", received[0]);
    }

    @Test
    public void resumingGetIntHandsItsOutcomeToTheCaller() {
        new GetIntContinuation(caller).resumeWith("read");

        assertEquals("read", received[0]);
    }

    @Test
    public void resumingSaveBooleanHandsItsOutcomeToTheCaller() {
        new SaveBooleanContinuation(caller).resumeWith("saved");

        assertEquals("saved", received[0]);
    }
}
