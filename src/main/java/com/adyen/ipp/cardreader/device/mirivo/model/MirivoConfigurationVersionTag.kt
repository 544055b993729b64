/*
 * Declares a private-constructor class that cannot be instantiated from outside.
 */
package com.adyen.ipp.cardreader.device.mirivo.model

internal class MirivoConfigurationVersionTag private constructor()
