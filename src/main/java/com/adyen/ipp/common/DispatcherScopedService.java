package com.adyen.ipp.common;

import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider;

/**
 * The transaction scope's dispatcher provider with the ScopeMarker and Marker that
 * DispatcherAndMarkerProvider looks up beside it.
 */
public final class DispatcherScopedService {
    public final CoroutineDispatcherProvider dispatcherProvider;

    public final ScopeMarker scopeMarker;

    public final Marker marker;

    public DispatcherScopedService(CoroutineDispatcherProvider dispatcherProvider, ScopeMarker scopeMarker, Marker marker) {
        this.dispatcherProvider = dispatcherProvider;
        this.scopeMarker = scopeMarker;
        this.marker = marker;
    }
}
