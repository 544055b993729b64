/*
 * Declares tag-list validation, single-tag checking and raw tag reading for a kernel.
 */
package com.adyen.ipp.t2p.engine

import ca.dalrerix.agnos.sdk.ola.types.OlaError

interface TapToPayKernelTags {

    fun validateTags(options: ArrayList<Any>): OlaError

    fun checkTag(tag: Int, value: String): Boolean

    fun readTags(): ByteArray

}
