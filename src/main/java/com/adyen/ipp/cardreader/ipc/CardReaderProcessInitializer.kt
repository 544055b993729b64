/*
 * Declares a class whose private constructor and empty body allow no instances.
 */
package com.adyen.ipp.cardreader.ipc

class CardReaderProcessInitializer private constructor()
