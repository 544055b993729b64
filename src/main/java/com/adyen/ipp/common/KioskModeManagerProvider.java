/*
 * Creates a KioskModeManagerImpl for the kiosk module container, which registers this provider as
 * the binding for KioskModeManager. provide() resolves a SystemSizeManager, a KioskModeDataSource
 * and a Logger in that order, each under the empty name and searching the kiosk container and its
 * children, and hands them to the constructor. A missing dependency throws IllegalStateException
 * naming that type, and the remaining lookups are skipped.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.kiosk.KioskModeDataSource;
import com.adyen.ipp.core.android.system.SystemSizeManager;
import com.adyen.ipp.core.di.Container;
import com.adyen.ipp.core.di.ContainerKt;
import com.adyen.ipp.core.di.Provider;
import com.adyen.ipp.core.di.ProviderScope;
import com.adyen.ipp.core.logging.api.Logger;

import kotlin.jvm.internal.Reflection;

public final class KioskModeManagerProvider<T> implements Provider {
    /**
     * Kiosk module container where the lookups start, so bindings placed in it are visible here,
     * such as the KioskModeDataSource registered in its static block.
     */
    public final KioskModuleContainer scope;

    public KioskModeManagerProvider(KioskModuleContainer kioskModuleContainer) {
        this.scope = kioskModuleContainer;
    }

    @Override // com.adyen.ipp.core.di.Provider
    public final Object provide() {
        Container container = this.scope;
        Container.Direction.Downwards downwards = Container.Direction.Downwards.INSTANCE;
        // ScaleFactorUseCaseProvider requests this same type from the same container, so both
        // objects rely on one SystemSizeManager binding.
        Object manager = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(SystemSizeManager.class), "", downwards);
        if (manager == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(SystemSizeManager.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        // The kiosk container registers a LocalTransactionDataSourceProvider under this type and
        // the empty name, and that binding is what this lookup reaches.
        Object source = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(KioskModeDataSource.class), "", downwards);
        if (source == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(KioskModeDataSource.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        Object logger = ContainerKt.provideDependency(container, Reflection.getOrCreateKotlinClass(Logger.class), "", downwards);
        if (logger == null) {
            String message = ErrorMessageBuilder.appendSimpleClassName(Logger.class, new StringBuilder("No provider found for `"),
                    "` and name ``!\nDouble check that requested type is the same type which is provided in the DI container or child containers.\nIf nothing helps, it could mean that the requested dependency is provided in the parent containers, consider using `provideOptional()` instead.");
            throw new IllegalStateException(message);
        }
        // Argument order must match the lookup order; the Object results are cast here, so a
        // mismatch shows up as ClassCastException at call time.
        return new KioskModeManagerImpl(
            (SystemSizeManager) manager,
            (KioskModeDataSource) source,
            (Logger) logger
        );
    }
}
