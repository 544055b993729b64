/*
 * A CancellationException subtype, so coroutines treat throwing it as cancellation.
 */
package com.adyen.ipp.cardreader.device.mirivo.firmware

import java.util.concurrent.CancellationException

internal class ServiceDiscoverFailure : CancellationException()
