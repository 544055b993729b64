package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.mirivo.firmware.ServiceDiscoverFailure
import kotlinx.coroutines.flow.FlowCollector

// Retries only service discovery failures, and only for the first three attempts.
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "UNUSED_ANONYMOUS_PARAMETER"])
class RetryServiceDiscoverPredicate : suspend (FlowCollector<*>, Throwable, Long) -> Boolean {
  /**
   * Attempts 0, 1 and 2 return true; attempt 3 onward, or any other exception type, returns false.
   */
  public override suspend operator fun invoke(
    collector: FlowCollector<*>,
    cause: Throwable,
    attempt: Long,
  ): Boolean = cause is ServiceDiscoverFailure && attempt < 3L
}
