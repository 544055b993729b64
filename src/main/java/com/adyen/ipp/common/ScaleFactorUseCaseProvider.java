/*
 * Supplies the GetKioskModeScaleFactorUseCase registered in KioskModuleContainer's static block.
 * provide() fetches a SystemSizeManager under the empty name, searching from the kiosk container
 * downwards, and builds the use case around it. A missing binding ends in IllegalStateException
 * rather than a null result.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.kiosk.GetKioskModeScaleFactorUseCase;
import com.adyen.ipp.core.android.system.SystemSizeManager;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;

import kotlin.jvm.internal.Reflection;

public final class ScaleFactorUseCaseProvider<T> implements Provider {
    /**
     * Kiosk container this provider was registered with; the lookups begin here.
     */
    public final KioskModuleContainer scope;

    public ScaleFactorUseCaseProvider(KioskModuleContainer kioskModuleContainer) {
        this.scope = kioskModuleContainer;
    }

    @Override // com.adyen.ipp.core.di.Provider
    public final Object provide() {
        Container container = this.scope;
        Container.Direction.Downwards downwards = Container.Direction.Downwards.INSTANCE;
        Object manager = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(SystemSizeManager.class), "", downwards);
        if (manager == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(SystemSizeManager.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        // A new use case is built on each provide() call; any reuse is left to the container.
        return new GetKioskModeScaleFactorUseCase(
            (SystemSizeManager) manager
        );
    }
}
