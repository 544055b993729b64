/*
 * Single-method callback for exceptions raised during IPC, usable as a lambda.
 */
package com.adyen.ipp.core.android.ipc

fun interface IpcExceptionHandler {

    fun handle(e: Exception)
}
