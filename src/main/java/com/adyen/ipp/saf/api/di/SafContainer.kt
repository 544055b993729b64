package com.adyen.ipp.saf.api.di

import com.adyen.ipp.core.di.Container

/**
 * Container of the store-and-forward module. That module is not part of this build, so the
 * container provides nothing.
 */
object SafContainer : Container()
