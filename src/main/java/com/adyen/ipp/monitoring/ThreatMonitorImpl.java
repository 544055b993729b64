/*
 * Threat monitor built from a coroutine scope, host app info, a logger and a threat state store.
 * Notifying a threat, starting and stopping scans and reading the snapshot flow are all native.
 * The only Java logic builds a per-threat function over ScanState.
 */
package com.adyen.ipp.monitoring;

import com.adyen.ipp.core.android.HostAppInfo;
import com.adyen.ipp.core.logging.api.Logger;
import com.adyen.ipp.maa.api.ThreatMonitor;

import ipp_maa.Loader;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.SharedFlow;

public final class ThreatMonitorImpl implements ThreatMonitor {
    public HostAppInfo hostAppInfo;
    public Logger logger;
    public ThreatStateStore threatStateStore;
    public SharedFlow threatSnapshotFlow;

    static {
        Loader.l(-330629286);
    }

    /**
     * scope has no matching field, so it reaches the instance only through this native builder.
     */
    private static native Object[] $ipp_maa$Ba1150212(CoroutineScope scope, HostAppInfo hostAppInfo, Logger logger,
            ThreatStateStore threatStateStore);

    // Wraps a(...) into a function applied to the current scan state.
    private static Function1 $ipp_maa$Ceb393b6c(ThreatMonitor.NotifiableThreat threat, ThreatMonitorImpl monitor) {
        // The raw Function1 passes in an Object, so any argument that is not a ScanState throws
        // ClassCastException. threat and monitor are captured when the function is built, so each
        // function serves one threat.
        return state -> a(threat, monitor, (ScanState) state);
    }

    private static native void $ipp_maa$Ea1150212(Object instance, Object state);

    public ThreatMonitorImpl(CoroutineScope scope, HostAppInfo hostAppInfo, Logger logger,
            ThreatStateStore threatStateStore) {
        // Construction is delegated to native code.
        Object[] os = $ipp_maa$Ba1150212(scope, hostAppInfo, logger, threatStateStore);
        $ipp_maa$Ea1150212(this, os);
    }

    public static final native ScanState a(ThreatMonitor.NotifiableThreat threat, ThreatMonitorImpl monitor,
            ScanState state);

    @Override
    public final native SharedFlow getThreatSnapshotFlow();

    @Override
    public final native void notifyThreat(ThreatMonitor.NotifiableThreat notifiableThreat);

    @Override
    public final native void startThreatScan();

    @Override
    public final native void stopThreatScan();
}
