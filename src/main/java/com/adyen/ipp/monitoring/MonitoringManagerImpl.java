/*
 * Monitoring manager built from a coroutine scope, a dispatcher provider, a detection pipeline, a
 * threat state store, a timer scheduler and a foreground handler. Construction, getPipelineState
 * and the suspending startWarmUp are all native, and the manager's state lives in public fields.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.android.app.AppForegroundHandler;
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider;
import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.maa.api.MonitoringManager;
import com.adyen.ipp.maa.api.TimerScheduler;

import ipp_maa.Loader;

import java.util.Set;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.StateFlow;

public final class MonitoringManagerImpl implements MonitoringManager {
    public DetectionPipeline pipeline;
    public ThreatStateStore threatStateStore;
    public TimerScheduler timerScheduler;
    public AppForegroundHandler appForegroundHandler;
    public Logger logger;
    /**
     * This flag starts as false by Java default, and no Java code here changes it.
     */
    public boolean warmUpStarted;
    public StateFlow pipelineState;
    public Set threats;

    static {
        Loader.l(730076144);
    }

    /**
     * scope and dispatcherProvider have no matching fields, so they reach the instance only
     * through this native builder.
     */
    private static native Object[] $ipp_maa$Bf87a02bc(CoroutineScope scope, CoroutineDispatcherProvider dispatcherProvider,
            DetectionPipeline pipeline, ThreatStateStore threatStateStore, TimerScheduler timerScheduler,
            AppForegroundHandler appForegroundHandler, Logger logger);

    private static native void $ipp_maa$Ef87a02bc(Object instance, Object state);

    public MonitoringManagerImpl(CoroutineScope scope, CoroutineDispatcherProvider dispatcherProvider,
            DetectionPipeline pipeline, ThreatStateStore threatStateStore, TimerScheduler timerScheduler,
            AppForegroundHandler appForegroundHandler, Logger logger) {
        // Construction is delegated to native code.
        Object[] os = $ipp_maa$Bf87a02bc(scope, dispatcherProvider, pipeline, threatStateStore, timerScheduler,
                appForegroundHandler, logger);
        $ipp_maa$Ef87a02bc(this, os);
    }

    @Override
    public final native StateFlow getPipelineState();

    /**
     * Called as a suspend function; from Java it may return the coroutine suspension marker
     * instead of a result.
     */
    @Override
    public final native Object startWarmUp(Continuation continuation);
}
