/*
 * Runs one command and returns either a value or a Throwable.
 */
package com.adyen.ipp.core.engine

import com.github.michaelbull.result.Result

public interface PaymentExecutor<in CommandT : Command> {
    public suspend fun execute(command: CommandT): Result<Any, Throwable>
}
