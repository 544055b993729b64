package com.adyen.ipp.core.android.ipc

import android.app.Application
import android.content.Context
import com.adyen.ipp.core.R

/**
 * Verifies this process has a proper name matching the required prefix for IPC purposes.
 */
fun Context.verifyProcess() {
    // Any process other than this package's ":ipp" process fails with SecurityException.
    if (Application.getProcessName() != "$packageName:ipp") {
        throw SecurityException(getString(R.string.ippm_error_process_initialization))
    }
}
