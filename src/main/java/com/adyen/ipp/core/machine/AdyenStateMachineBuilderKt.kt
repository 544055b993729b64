/*
 * Loads the ipp_c native library when this file's class initializes.
 */
@file:JvmName("AdyenStateMachineBuilderKt")

package com.adyen.ipp.core.machine

private val nativeLoaded = run {
    System.loadLibrary("ipp_c")
}
