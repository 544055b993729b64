/*
 * Base class for Google API JSON requests. The URL is built from the subclass endpoint, then the
 * key, then every task parameter added as an encoded query parameter.
 */
package com.velmeren.Syncronization.Specific

import android.net.Uri
import com.velmeren.isskit.Webservice.JsonTask

abstract class GoogleApiRequestTask(params: Map<String, Any>) : JsonTask(0, params) {
    private val googleApiKey = "YOUR_GOOGLE_API_KEY"
    protected abstract fun getEndpointUrl(): String

    override fun getUrl(): String {
        return Uri.Builder().apply {
            encodedPath(getEndpointUrl())
            appendQueryParams(this)
        }.toString()
    }

    private fun appendQueryParams(builder: Uri.Builder) {
        builder.appendQueryParameter("key", googleApiKey)
        // Each value is turned into text with toString before it is encoded.
        params.forEach { (key, value) ->
            builder.appendQueryParameter(key, value.toString())
        }
    }

}
