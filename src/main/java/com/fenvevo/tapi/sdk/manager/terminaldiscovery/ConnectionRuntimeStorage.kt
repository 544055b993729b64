package com.fenvevo.tapi.sdk.manager.terminaldiscovery

import com.fenvevo.tapi.sdk.data.AppMemory
import com.fenvevo.tapi.sdk.manager.Role
import kotlin.jvm.Volatile

/**
 * Internal fast-access in-memory object for connection properties
 */
internal interface ConnectionRuntimeStorage {

  companion object {

    /**
     * Volatile lets the fast path read outside the lock and still see an instance published by
     * another thread.
     */
    @Volatile
    private var instance: ConnectionRuntimeStorage? = null

    /**
     * The first AppMemory passed builds the single instance; later arguments are ignored, so all
     * callers share one storage.
     */
    fun getInstance(appMemory: AppMemory): ConnectionRuntimeStorage =
      instance ?: synchronized(this) {
        instance ?: ConnectionRuntimeStorageImpl(appMemory).also {
          instance = it
        }
      }
  }

  /** The [String] unique ID of the currently connected terminal. **/
  var terminalId: String?

  /** App supplied [String] value representing the current user software ID. **/
  var softwareId: String?

  /** Maintained [String] used by the SDK for API calls. **/
  var s3BucketName: String?

  /** Maintained [String] used by the SDK for API calls. **/
  var apiBaseUrl: String?

  /** Maintained [String] used by the SDK for API calls. **/
  var apiKey: String?

  /** Maintained [String] used by the SDK for API calls. **/
  var apiSecret: String?

  /** Maintained [String] used by the SDK for API calls. **/
  var posId: String?

  /** Whether the connection is currently in offline mode. */
  var isInOfflineMode: Boolean

  /** Maintains the determined [Role] between this app and the connected party. **/
  var role: Role
}
