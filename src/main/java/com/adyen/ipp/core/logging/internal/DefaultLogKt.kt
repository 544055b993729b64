@file:JvmName("DefaultLogKt")

package com.adyen.ipp.core.logging.internal

// Loads the native library when this file's class is initialized.
private val library = System.loadLibrary("ipp_c")
