/*
 * Keeps connection settings in memory for the session. Most properties are delegated to the shared
 * HashMapMemory passed in, while the offline flag lives in an AtomicBoolean that this instance
 * owns.
 */
package com.fenvevo.tapi.sdk.manager.terminaldiscovery

import com.fenvevo.tapi.sdk.data.AppMemory
import com.fenvevo.tapi.sdk.data.HashMapMemory
import com.fenvevo.tapi.sdk.data.nullable
import com.fenvevo.tapi.sdk.data.notNull
import com.fenvevo.tapi.sdk.manager.Role
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implementation for [ConnectionRuntimeStorage]
 */
internal class ConnectionRuntimeStorageImpl(appMemory: AppMemory) : ConnectionRuntimeStorage {

  private val _isInOfflineMode = AtomicBoolean(false)

  /**
   * The cast throws ClassCastException if the given AppMemory is not a HashMapMemory.
   */
  private val memory = appMemory as HashMapMemory

  /**
   * @see ConnectionRuntimeStorage.terminalId
   */
  override var terminalId: String? by memory.nullable()

  /**
   * @see ConnectionRuntimeStorage.softwareId
   */
  override var softwareId: String? by memory.nullable()

  /**
   * @see ConnectionRuntimeStorage.s3BucketName
   */
  override var s3BucketName: String? by memory.nullable()

  /**
   * @see ConnectionRuntimeStorage.apiBaseUrl
   */
  override var apiBaseUrl: String? by memory.nullable()

  /**
   * @see ConnectionRuntimeStorage.apiKey
   */
  override var apiKey: String? by memory.nullable()

  /**
   * @see ConnectionRuntimeStorage.apiSecret
   */
  override var apiSecret: String? by memory.nullable()

  /**
   * @see ConnectionRuntimeStorage.posId
   */
  override var posId: String? by memory.nullable()

  /**
   * Reads and writes go straight to the atomic flag, so every thread sees the latest value. The
   * flag starts false.
   */
  override var isInOfflineMode: Boolean
    get() = _isInOfflineMode.get()
    set(value) = _isInOfflineMode.set(value)

  /**
   * Role.Undefined is supplied as the default for a role that has not been set.
   */
  override var role: Role by memory.notNull(default = { Role.Undefined })
}
