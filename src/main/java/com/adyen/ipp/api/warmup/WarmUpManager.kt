package com.adyen.ipp.api.warmup

/**
 * Lets coroutines start a warm up and wait for a running one to finish.
 */
public interface WarmUpManager {
    /**
     * Suspends until the running warm up has finished.
     */
    public suspend fun waitForWarmupToFinish()

    /**
     * Runs the warm up and reports its outcome as a [Result].
     */
    public suspend fun warmUp(): Result<Unit>
}
