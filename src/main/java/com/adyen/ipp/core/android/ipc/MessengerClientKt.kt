package com.adyen.ipp.core.android.ipc

import android.os.Bundle

/**
 * Lambda expression for the message response callback.
 */
typealias MessageResponseCallback = (uniqueId: Int, typeId: Int, bundle: Bundle) -> Unit
