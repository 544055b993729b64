/*
 * One-argument Kotlin function that captures an enabled flag, a zero-argument onClick callback and
 * a Compose MutableIntState; its invoke is native. The constructor assigns all three final fields
 * first, then hands the same three values to the native steps.
 */
package com.adyen.ipp.t2p;

import androidx.compose.runtime.MutableIntState;

import ipp_pttp.Loader;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StateObserver implements Function1 {
    static {
        System.loadLibrary("ipp_pttp");

        Loader.l(-1111496329);
    }

    public final boolean enabled;
    public final Function0 onClick;
    public final MutableIntState state;

    /**
     * Receives the constructor arguments directly rather than reading the fields; its Object[]
     * result is passed unchanged to the second native call.
     */
    private static native Object[] $ipp_pttp$B64a009cc(boolean enabled, Function0 onClick, MutableIntState state);

    private static native void $ipp_pttp$E64a009cc(Object target, Object values);

    public StateObserver(boolean enabled, Function0 onClick, MutableIntState state) {
        this.enabled = enabled;
        this.onClick = onClick;
        this.state = state;
        // Native code builds the constructor state and then applies it to this instance.
        Object[] values = $ipp_pttp$B64a009cc(enabled, onClick, state);
        // Runs last in the constructor, after all three fields are assigned.
        $ipp_pttp$E64a009cc(this, values);
    }

    @Override
    public final native Object invoke(Object value);
}
