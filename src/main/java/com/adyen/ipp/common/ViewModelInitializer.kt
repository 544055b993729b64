/*
 * A factory function used as a view model initializer. Each invoke builds a new PaymentViewModel
 * from the SavedStateHandle of the given creation extras, plus five dependencies resolved from the
 * container.
 */
package com.adyen.ipp.common

import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import com.adyen.ipp.api.internal.kiosk.GetKioskModeScaleFactorUseCase
import com.adyen.ipp.api.internal.kiosk.KioskModeManager
import com.adyen.ipp.api.internal.payment.ui.PaymentViewModel
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.di.provideDelegate
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.api.repository.TraceParentPspReferenceRepositoryHelper

/**
 * Builds a PaymentViewModel from the creation extras' SavedStateHandle and the container's
 * bindings, which are looked up each time a view model is created.
 */
internal class ViewModelInitializer(private val container: Container) : (CreationExtras) -> PaymentViewModel {

    override fun invoke(extras: CreationExtras): PaymentViewModel {
        // The delegates are declared inside invoke, so each view model gets the bindings the
        // container holds when it is created.
        val kioskModeManager: KioskModeManager by container
        val scaleFactorUseCase: GetKioskModeScaleFactorUseCase by container
        val traceParentHelper: TraceParentPspReferenceRepositoryHelper by container
        val logger: Logger by container
        val coroutineDispatcherProvider: CoroutineDispatcherProvider by container
        // createSavedStateHandle needs the extras to carry the saved state registry owner and the
        // view model store owner, and it throws without them. The arguments follow the
        // constructor's order.
        return PaymentViewModel(
            extras.createSavedStateHandle(),
            kioskModeManager,
            scaleFactorUseCase,
            traceParentHelper,
            logger,
            coroutineDispatcherProvider,
        )
    }
}
