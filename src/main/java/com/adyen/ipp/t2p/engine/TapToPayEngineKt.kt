/*
 * Builds kernels through a factory that binds the logger once and creates a new TapToPayKernelImpl
 * for each Activity. A suspending helper emits output commands into the engine's flow.
 */
@file:JvmName("TapToPayEngineKt")

package com.adyen.ipp.t2p.engine

import android.app.Activity
import com.adyen.ipp.core.logging.api.Logger
import kotlinx.coroutines.flow.MutableSharedFlow

internal fun kernelFactory(logger: Logger): (Activity) -> TapToPayKernel {
    return { activity -> createKernel(logger, activity) }
}

internal fun createKernel(logger: Logger, activity: Activity): TapToPayKernel {
    return TapToPayKernelImpl(activity, logger)
}

internal suspend fun MutableSharedFlow<TapToPayCommand.TapToPayOutputCommand>.emitOutput(cmd: TapToPayCommand.TapToPayOutputCommand) {
    emit(cmd)
}
