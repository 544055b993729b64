/*
 * Checks that the continuation the dock firmware manager uses for its download passes the outcome
 * on to its caller when resumed at the step after the download started. The manager is built from
 * inert proxies, and the caller is a ContinuationImpl that returns whatever it receives, so the
 * value reaches the plain Continuation at the end of the chain, which stores it for the assertion.
 */
package com.adyen.ipp.cardreader;

import static org.junit.Assert.assertEquals;

import com.adyen.ipp.cardreader.device.firmware.DockFirmwareManagerImpl;
import com.adyen.ipp.cardreader.device.mirivo.firmware.FirmwareRepository;
import com.adyen.ipp.cardreader.device.mirivo.firmware.domain.DockFirmwareUpdateUseCase;
import com.adyen.ipp.cardreader.device.mirivo.firmware.domain.FirmwareDownloadUseCase;
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider;
import com.adyen.ipp.core.file.FileHelper;
import com.adyen.ipp.core.logging.api.Logger;

import java.lang.reflect.Proxy;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import org.junit.Test;

/** The dock firmware download's continuation, resumed once the download it started has finished. */
public class DockFirmwareProducerContinuationTest {

    /**
     * Every method of the proxy returns null, which suits object results but throws a
     * NullPointerException from a method with a primitive return type.
     */
    private static <T> T stub(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> null));
    }

    @Test
    public void resumingAStartedDownloadHandsItsOutcomeToTheCaller() {
        DockFirmwareManagerImpl manager = new DockFirmwareManagerImpl(stub(FirmwareRepository.class),
                stub(FirmwareDownloadUseCase.class), stub(DockFirmwareUpdateUseCase.class),
                stub(CoroutineDispatcherProvider.class), stub(Logger.class), stub(FileHelper.class));
        Object[] received = new Object[1];
        Continuation<Object> end = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                received[0] = result;
            }
        };
        // Because invokeSuspend returns the result instead of the suspended marker, resuming this
        // ContinuationImpl completes it at once and forwards the same value to end.
        ContinuationImpl caller = new ContinuationImpl(end) {
            @Override
            protected Object invokeSuspend(Object result) {
                return result;
            }
        };
        DockFirmwareProducerContinuation continuation = new DockFirmwareProducerContinuation(manager, caller);
        // The download was started with this continuation and is now finishing.
        continuation.label = 1;

        // From Java a plain value stands for a successful Result, so "downloaded" is resumed as a
        // success.
        continuation.resumeWith("downloaded");

        assertEquals("downloaded", received[0]);
    }
}
