/*
 * Stores the last connected terminal ID in the "ConnectionStorage" preferences store through a
 * BasePersistentStorage delegate, so the value outlives the session.
 */
package com.fenvevo.tapi.sdk.manager.terminaldiscovery

import android.content.Context
import com.fenvevo.tapi.sdk.data.storage.BasePersistentStorage

/**
 * Implementation for [ConnectionPersistentStorage]
 */
internal class ConnectionPersistentStorageImpl(context: Context) :
  BasePersistentStorage(context, "ConnectionStorage"), ConnectionPersistentStorage {

  /**
   * The value is null until an ID has been stored.
   */
  override var lastConnectedTerminalId by stringNullable(
    sharedPref,
    ConnectionPersistentStorage.LAST_CONNECTED_TERMINAL_ID,
    null
  )
}
