package com.fenvevo.tapi.sdk.manager.terminaldiscovery

import android.content.Context
import kotlin.jvm.Volatile

/**
 * Persistent storage object for information related to the connected terminal after the current session has ended
 */
internal interface ConnectionPersistentStorage {

  companion object {
    const val LAST_CONNECTED_TERMINAL_ID = "last_connected_terminal_id"

    /**
     * Volatile so the unlocked read sees the published instance.
     */
    @Volatile
    private var instance: ConnectionPersistentStorage? = null

    /**
     * The first context passed builds the single instance; contexts given in later calls are
     * ignored.
     */
    fun getInstance(context: Context): ConnectionPersistentStorage =
      instance ?: synchronized(this) {
        instance ?: ConnectionPersistentStorageImpl(context).also {
          instance = it
        }
      }
  }

  /** The [String] unique ID of the currently connected terminal. **/
  var lastConnectedTerminalId: String?
}
