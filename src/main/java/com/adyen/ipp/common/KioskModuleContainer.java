/*
 * Defines the kiosk-mode DI container and creates its shared instance in a static initializer. The
 * initializer then binds KioskModeDataSource, KioskModeManager and GetKioskModeScaleFactorUseCase
 * to their providers under the empty name. The constructor hands the Container base a one-element
 * set holding whatever AppContainer2.instance is at the moment this class initializes.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.kiosk.GetKioskModeScaleFactorUseCase;
import com.adyen.ipp.api.internal.kiosk.KioskModeDataSource;
import com.adyen.ipp.api.internal.kiosk.KioskModeManager;
import com.adyen.ipp.core.di.Container;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Reflection;

public final class KioskModuleContainer extends Container {

    /**
     * This field is assigned before the providers are registered, so the providers hold the same
     * container object that the field exposes.
     */
    public static KioskModuleContainer instance;

    public KioskModuleContainer() {
        super(SetsKt.setOf(AppContainer2.instance), 0);
    }

    // Registers the kiosk mode providers on the shared instance
    static {
        KioskModuleContainer kioskModuleContainer = new KioskModuleContainer();
        instance = kioskModuleContainer;
        LocalTransactionDataSourceProvider kioskModeDataSourceProvider = new LocalTransactionDataSourceProvider<>(kioskModuleContainer);
        kioskModuleContainer.putProvider(Reflection.getOrCreateKotlinClass(KioskModeDataSource.class), "", kioskModeDataSourceProvider);
        KioskModeManagerProvider kioskModeManagerProvider = new KioskModeManagerProvider<>(kioskModuleContainer);
        kioskModuleContainer.putProvider(Reflection.getOrCreateKotlinClass(KioskModeManager.class), "", kioskModeManagerProvider);
        ScaleFactorUseCaseProvider scaleFactorUseCaseProvider = new ScaleFactorUseCaseProvider<>(kioskModuleContainer);
        kioskModuleContainer.putProvider(Reflection.getOrCreateKotlinClass(GetKioskModeScaleFactorUseCase.class), "", scaleFactorUseCaseProvider);
    }
}
