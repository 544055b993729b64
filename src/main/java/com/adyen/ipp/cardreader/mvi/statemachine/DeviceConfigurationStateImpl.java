/*
 * Defines the configuration state of the card reader state machine around a single
 * LoadMirivoConfigurationUseCase field. It is built the same two-step way as the cancelling state:
 * a static call yields the argument array, the superclass takes slots 2 and 0, and a second call
 * receives the new object.
 */
package com.adyen.ipp.cardreader.mvi.statemachine;

import com.adyen.ipp.cardreader.domain.LoadMirivoConfigurationUseCase;
import com.adyen.ipp.core.machine.AdyenEvent;
import com.adyen.ipp.core.machine.DefaultAdyenState;

import app.assetbridge.Loader;
import app.assetbridge.Value;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import ru.nsk.kstatemachine.state.ChildMode;

public final class DeviceConfigurationStateImpl extends DefaultAdyenState implements CardReaderState.DeviceConfigurationState {
    
    public LoadMirivoConfigurationUseCase loadMirivoConfigurationUseCase;
    
    static {
        // Class initialisation runs this before either static native method can be called from the
        // constructor.
        Loader.l(-1244019641);
    }
    
    private static native Object[] $solviza$Beaacfce1(LoadMirivoConfigurationUseCase useCase);
    
    private static native void $solviza$Eeaacfce1(Object instance, Object args);
    
    public DeviceConfigurationStateImpl(LoadMirivoConfigurationUseCase loadMirivoConfigurationUseCase) {
        this($solviza$Beaacfce1(loadMirivoConfigurationUseCase));
    }
    
    // The native bootstrap supplies the super constructor arguments and completes initialisation afterwards.
    private DeviceConfigurationStateImpl(Object[] args) {
        // Fails with ClassCastException if slot 2 is not a String or slot 0 is not a ChildMode.
        super((String) args[2], (ChildMode) args[0]);
        $solviza$Eeaacfce1(this, args);
    }
    
    @Override
    public final native boolean g();
    
    @Override
    public final native Job onState(CoroutineScope scope, AdyenEvent event);
}
