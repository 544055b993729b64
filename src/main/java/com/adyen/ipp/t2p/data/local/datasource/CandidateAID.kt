/*
 * Models a candidate AID as a serializable byte array. The native factory a builds a list of them
 * from a configuration tag item using the given Json, after the companion loads its library.
 */
package com.adyen.ipp.t2p.data.local.datasource

import com.adyen.ipp.api.internal.configuration.ConfigurationResourceTagItemModel
import ipp_pttp.Loader
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class CandidateAID(
    var aid: ByteArray) {

    companion object {

        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-906854510)
        }

        external fun a(
            item : ConfigurationResourceTagItemModel,
            json: Json
        ): List<CandidateAID>
    }

}
