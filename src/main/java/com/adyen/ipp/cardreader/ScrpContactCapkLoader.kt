/*
 * Function reference object describing SCRPHandler.emv2LoadContactCAPK with two byte arrays.
 * invoke forwards both arrays to the handler's a with 2 as the first argument, and instance is one
 * shared object.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.scrp.SCRPHandler
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * @suppress
 */
class ScrpContactCapkLoader : FunctionReferenceImpl(
    3,
    SCRPHandler::class.java,
    "emv2LoadContactCAPK",
    "emv2LoadContactCAPK([B[B)V",
    0
),
    Function3<SCRPHandler, ByteArray, ByteArray, Any?> {

    override fun invoke(
        p0: SCRPHandler,
        p1: ByteArray,
        p2: ByteArray
    ) {
        p0.a(
                2,
                p1,
                p2,
            )
    }

    companion object {

        @JvmField
        val instance = ScrpContactCapkLoader()
    }
}
