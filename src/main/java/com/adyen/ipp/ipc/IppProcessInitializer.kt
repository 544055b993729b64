/*
 * Declares an empty singleton object with no members or state.
 */
package com.adyen.ipp.ipc

public object IppProcessInitializer
