package com.adyen.ipp.networking.api.authentication.local

/**
 * Describes the SDK build in use.
 */
interface SdkInfoProvider {

    val sdkVersion: String

    val sdkPackageName: String

    val sdkBuildType: String
}
