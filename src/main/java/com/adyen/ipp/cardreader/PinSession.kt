package com.adyen.ipp.cardreader

/**
 * A PIN entry in progress on a reader. [finish], when set, ends it.
 */
class PinSession(val finish: (() -> Unit)?)
