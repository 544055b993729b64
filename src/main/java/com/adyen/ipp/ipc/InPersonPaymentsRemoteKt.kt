/*
 * Builds the developer hint shown when a payment module is absent. The mutable provider lets other
 * code replace the default dependencyHint.
 */
@file:JvmName("InPersonPaymentsRemoteKt")

package com.adyen.ipp.ipc

/**
 * Read on each failed interface creation, so a replacement applies to later calls.
 */
@JvmField
public var placeholderMessageProvider: (String) -> String = ::dependencyHint

// Message for a payment interface whose module dependency is missing.
public fun dependencyHint(moduleName: String): String =
    ("\n            \uD83D\uDFE2 Attention Developer! \uD83D\uDFE2\n                \n            To enable "
        + moduleName
        + " functionality, you must also add the dependency in addition to \"pos-mobile\".\n            Please add the required dependency to proceed.\n            \n    ").trimIndent()
