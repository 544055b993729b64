package com.adyen.ipp.t2p.mvi.statemachine.internal

// Loads the native library when the file facade class is initialized.
private val nativeLibraryLoaded: Unit = System.loadLibrary("ipp_pttp")
