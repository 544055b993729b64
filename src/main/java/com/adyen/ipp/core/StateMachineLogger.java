package com.adyen.ipp.core;

import ipp_c.Loader;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import ru.nsk.kstatemachine.statemachine.StateMachine;

public final class StateMachineLogger implements StateMachine.Logger {
    public final Function1 callback;

    static {
        // The library loads in the static initializer, so the native log method can be resolved
        // before any instance is created.
        System.loadLibrary("ipp_c");
        Loader.l(1880383898);
    }

    public StateMachineLogger(Function1 function1) {
        this.callback = function1;
    }

    /**
     * Native body. The callback passed to the constructor is the only state this class keeps.
     */
    @Override
    public final native Object log(Function0 function0, Continuation continuation);
}
